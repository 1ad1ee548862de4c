package com.selrovel.protocol.upload;

/**
 * The outcome of one file upload: progress while it runs, then success with the file's media id,
 * or the failure.
 */
public interface OnUploadListener {

    void onSuccess(UploadResult result);

    void onFailed(ErrorMsg.EStatus errorStatus);

    void onProgress(long totalLength, long position, UploaderExtra extra);
}
