/*
 * Runs one non-streaming file upload and turns its callbacks into cache updates, listener
 * notifications and a statistics event. start() builds a listener, registers it and then the
 * returned Uploader on the controller, and launches the upload through the overridable uploadFile
 * hook. On success the media ids are cached under the task key and the resume record is cleared;
 * progress and failure may save the resume record. Listeners are not notified directly: the
 * notification is handed as a Runnable to the UploadFinishListener.
 */
package com.alibaba.wukong.auth;

import android.os.SystemClock;

import com.alibaba.wukong.upload.UploadParams;
import com.selrovel.protocol.upload.ErrorMsg;
import com.selrovel.protocol.upload.OnUploadListener;
import com.selrovel.protocol.upload.UploadResult;
import com.selrovel.protocol.upload.Uploader;
import com.selrovel.protocol.upload.UploaderExtra;

import org.json.JSONObject;

import unnamed.TraceUtils;
import unnamed.UploadCallback;
import unnamed.SettingEntry;

/**
 * 单次上传任务
 *
 */
public class SingleUploadTask extends UploadTaskBase {

    /**
     * Key for both the media-info cache entry and the resume record, and the identifier passed to
     * the finish listener.
     */
    private final String mKey;

    private Uploader mUploader = null;

    /**
     * Receives the completion runnables; when it is null, registered listeners are never told of
     * success or failure.
     */
    private final UploadFinishListener channel;

    public SingleUploadTask(String key, UploaderExtra extra, UploadFinishListener channel) {
        super(extra);
        mKey = key;
        this.channel = channel;
    }

    public void start() {
        // Uses the elapsed-realtime clock as the base for the cost sent to statistics, so the cost
        // keeps counting across deep sleep.
        final long startTime = SystemClock.elapsedRealtime();
        OnUploadListener uploadListener = new OnUploadListener() {
            // State shared by the progress and failure callbacks: the highest percent seen, the
            // time the last resume record was saved, and the latest UploaderExtra from the
            // uploader.
            volatile int progress = 0;
            volatile long lastReportMillis = SystemClock.uptimeMillis();
            volatile UploaderExtra lastExtra = null;

            @Override
            public void onSuccess(UploadResult uploadResult) {
                final String mediaId = uploadResult.getMediaId();
                final String authMediaId = uploadResult.getAuthMediaId();

                JSONObject resultObj = new JSONObject();
                // Temporary-auth uploads are not cached, so a later lookup by mKey will not find
                // their media ids; JSON errors are swallowed and the upload still counts as
                // successful.
                if (uploaderExtra != null && uploaderExtra.getAuthType() != UploadParams.AuthType.TEMP_AUTH.getValue()) {
                    try {
                        resultObj.put("mediaId", mediaId);
                        resultObj.put("authMediaId", authMediaId);
                        resultObj.put("md5", uploadResult.getFileMd5());
                        UploadCacheStore.getInstance().saveMediaInfo(mKey, resultObj.toString());
                    } catch (Exception e){
                    }
                }
                TraceUtils.logInfo("[TAG] UploadService", "[Upload] upload file succ " + resultObj.toString(), "base");
                // 上传成功，清除断点记录
                UploadCacheStore.getInstance().probeBreakpoint(mKey);

                // The listener result maps mediaId to name, authMediaId to value and the file MD5
                // to description.
                final SettingEntry response = new SettingEntry();
                response.name = mediaId;
                response.value = authMediaId;
                // 设置 md5 值
                response.description = uploadResult.getFileMd5();
                if (channel != null) {
                    channel.onUploadFinished(mKey, new Runnable() {
                        @Override
                        public void run() {
                            for (UploadCallback<SettingEntry> l : listeners) {
                                if (l != null) {
                                    l.onResult(response);
                                }
                            }
                            // Clearing inside the runnable means a later completion of this task
                            // does not call a listener again unless it is added again.
                            listeners.clear();
                        }
                    });
                }

                // do statistics
                long duration = SystemClock.elapsedRealtime() - startTime;
                // Upload type 1 marks this single-file path and code 200 marks success; passing
                // the MD5 as the result gives sign 1 when an original path is set and the MD5 is
                // non-empty.
                reportStatistics(1, true, duration, 200, uploadResult.getFileMd5());
            }

            @Override
            public void onProgress(long totalSize, long processedSize, UploaderExtra extra) {
                lastExtra = extra;
                // Percent done comes from integer division, e.g. 512 of 2048 bytes gives 25; only
                // a rise above the last value counts.
                int now = (int) ((100 * processedSize) / totalSize);
                if (now > progress) {
                    progress = now;
                    long curtime = SystemClock.uptimeMillis();
                    // Resume records are written at most once per 5 seconds of uptime and only on
                    // a progress step, so the saved upIdx can lag behind the real position.
                    if ((curtime - lastReportMillis) > 5000){
                        lastReportMillis = curtime;
                        // 如果是临时授权，不需要保存断点信息
                        if (hasFilePath(extra) && uploaderExtra.getAuthType() != UploadParams.AuthType.TEMP_AUTH.getValue()){
                            String breakpoint = toJson(extra);
                            UploadCacheStore.getInstance().saveBreakpoint(mKey, breakpoint);
                        }
                    }

                    for (UploadCallback<SettingEntry> l : listeners) {
                        if (l != null) {
                            int progress = this.progress;
                        }
                    }
                }
            }

            @Override
            public void onFailed(ErrorMsg.EStatus errorMessage) {
                // A null status is reported with the UNKNOWN_ERROR code and reason.
                int errCode = errorMessage == null ? ErrorMsg.UNKNOWN_ERROR.code() : errorMessage.code();
                String errDesc = errorMessage == null ? ErrorMsg.UNKNOWN_ERROR.reason() : errorMessage.reason();
                TraceUtils.logError("[TAG] UploadService", "[Upload] upload file fail " + errCode + " " + errDesc, "base");

                if (uploaderExtra != null && uploaderExtra.getAuthType() != UploadParams.AuthType.TEMP_AUTH.getValue()) {
                    // 上传失败
                    UploaderExtra extra = lastExtra;

                    // Retries, server errors and unknown errors discard the resume information; other failures keep it
                    if (errorMessage != ErrorMsg.UPLOAD_RETRY && errorMessage != ErrorMsg.UPLOAD_SERVER_ERROR && errorMessage != ErrorMsg.UNKNOWN_ERROR) {
                        // A record is kept only when it has a file path and upIdx > 0; a null
                        // errorMessage equals none of the three constants and so also reaches this
                        // branch.
                        if (hasFilePath(extra) && extra.getUpIdx() > 0){
                            String breakpoint = toJson(extra);
                            UploadCacheStore.getInstance().saveBreakpoint(mKey, breakpoint);
                        }
                    }else {
                        UploadCacheStore.getInstance().probeBreakpoint(mKey);
                    }
                }

                // Failure is also delivered through the channel, as onFinished with no result, and
                // clears the listeners just as success does.
                if (channel != null) {
                    channel.onUploadFinished(mKey, new Runnable() {
                        @Override
                        public void run() {
                            for (UploadCallback<SettingEntry> l : listeners) {
                                if (l != null) {
                                    l.onFinished();
                                }
                            }
                            listeners.clear();
                        }
                    });
                }

                // do statistics
                long duration = SystemClock.elapsedRealtime() - startTime;
                // A failed upload reports the error code and no result, which gives sign 0 and
                // transferSize 0.
                reportStatistics(1, false, duration, errCode, null);
            }

        };

        // The listener is attached to the controller before the upload starts; the Uploader is
        // attached after, since it exists only once uploadFile returns.
        if (controller != null) {
            controller.uploadListener = uploadListener;
        }

        if (uploaderExtra != null) {
            // Marks the transfer as non-streaming; StreamUploadTask sets the opposite.
            uploaderExtra.setStreaming(false);
        }
        mUploader = uploadFile(uploaderExtra, uploadListener);

        if (controller != null) {
            controller.uploader = mUploader;
        }
    }

    /**
     * Hook for subclasses to change how the upload is launched; ThumbUploadTask overrides it to
     * send a thumbnail too. This version passes the task's uploaderExtra field to Uploader.
     */
    protected Uploader uploadFile(UploaderExtra uploaderExtra, OnUploadListener uploadListener) {
        return Uploader.uploadFile(this.uploaderExtra, uploadListener);
    }

    /**
     * The task hands over its completion work as a Runnable along with its key; listeners are
     * notified only if the implementation runs that Runnable.
     */
    public interface UploadFinishListener {
        void onUploadFinished(String localpath, Runnable task);
    }
}
