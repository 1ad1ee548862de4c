package com.selrovel.protocol.upload;

/**
 * Hears how an upload ends, and its progress.
 */
public interface OnUploadListener {

    void onSuccess(UploadResult result);

    void onFailed(ErrorMsg.EStatus errorStatus);

    void onProgress(long totalLength, long position, UploaderExtra extra);
}
