/*
 * Uploads data in streaming mode through one listener kept as a field. start() registers that
 * listener on the controller before the launch and the returned Uploader after it. Unlike the
 * single-file task, it notifies listeners directly from the uploader's callbacks and does not
 * clear them. It also writes no media-info cache, resume record or statistics.
 */
package com.alibaba.wukong.auth;

import com.selrovel.protocol.upload.ErrorMsg;
import com.selrovel.protocol.upload.OnUploadListener;
import com.selrovel.protocol.upload.UploadResult;
import com.selrovel.protocol.upload.Uploader;
import com.selrovel.protocol.upload.UploaderExtra;

import unnamed.TraceUtils;
import unnamed.UploadCallback;
import unnamed.SettingEntry;

/**
 * 流式文件上传
 *
 */
public class StreamUploadTask extends UploadTaskBase {

    /**
     * Created with the task, so every start() of this task reuses the same listener and its
     * progress value.
     */
    private final OnUploadListener uploadListener = new OnUploadListener() {

        volatile int progress = 0;

        @Override
        public void onSuccess(UploadResult uploadResult) {
            final String mediaId = uploadResult.getMediaId();
            final String authMediaId = uploadResult.getAuthMediaId();
            TraceUtils.logInfo("[TAG] UploadService", "[Upload] upload stream succ " + mediaId+
                    " authMedia:" +authMediaId, "base");


            final SettingEntry response = new SettingEntry();
            response.name = mediaId;
            response.value = authMediaId;
            // The result carries only the two media ids; no MD5 is set on the entry.
            for (UploadCallback<SettingEntry> l : listeners) {
                if (l != null) {
                    l.onResult(response);
                }
            }
        }

        @Override
        public void onFailed(ErrorMsg.EStatus errorMessage) {
            int errCode = errorMessage == null ? ErrorMsg.UNKNOWN_ERROR.code() : errorMessage.code();
            String errDesc = errorMessage == null ? ErrorMsg.UNKNOWN_ERROR.reason() : errorMessage.reason();
            TraceUtils.logError("[TAG] UploadService", "[Upload] upload stream fail " + errCode + " " + errDesc, "base");

            // Failure reaches listeners as onFinished with no result; the error itself is only
            // logged.
            for (UploadCallback<SettingEntry> l : listeners) {
                if (l != null) {
                    l.onFinished();
                }
            }
        }

        @Override
        public void onProgress(long totalSize, long processedSize, UploaderExtra extra) {
            // The size check skips the percent step when the total is 0 or negative, which avoids
            // dividing by zero.
            if (totalSize > 0) {
                int now = (int) ((100 * processedSize) / totalSize);
                if (now > progress) {
                    progress = now;
                    for (UploadCallback<SettingEntry> l : listeners) {
                        if (l != null) {
                            int progress = this.progress;
                        }
                    }
                }
            }
        }
    };

    public StreamUploadTask(UploaderExtra extra) {
        super(extra);
    }

    public void start() {
        if (controller != null) {
            controller.uploadListener = uploadListener;
        }

        // Streaming is switched on here; uploaderExtra must be non-null because it is used without
        // a check.
        uploaderExtra.setStreaming(true);
        Uploader uploader = Uploader.uploadFile(uploaderExtra, uploadListener);

        if (controller != null) {
            controller.uploader = uploader;
        }
    }
}
