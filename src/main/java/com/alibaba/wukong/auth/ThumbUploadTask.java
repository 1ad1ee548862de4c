/*
 * A single-file upload task that sends a thumbnail together with the main file in one Uploader
 * call, and reuses all the cache, listener and statistics handling of SingleUploadTask.
 */
package com.alibaba.wukong.auth;

import com.selrovel.protocol.upload.OnUploadListener;
import com.selrovel.protocol.upload.Uploader;
import com.selrovel.protocol.upload.UploaderExtra;

/**
 * 一次上传缩略图+原始文件
 *
 */
public class ThumbUploadTask extends SingleUploadTask {

    private UploaderExtra thumbExtra;

    public ThumbUploadTask(String key, UploaderExtra extra, UploaderExtra thumbExtra,
                           SingleUploadTask.UploadFinishListener channel) {
        super(key, extra, channel);
        this.thumbExtra = thumbExtra;
    }

    @Override
    protected Uploader uploadFile(UploaderExtra uploaderExtra, OnUploadListener uploadListener) {
        if (thumbExtra != null) {
            thumbExtra.setStreaming(false);
        }
        // The thumbnail is also uploaded non-streaming; a null thumbExtra is passed on as is.
        return Uploader.uploadFile(this.uploaderExtra, thumbExtra, uploadListener);
    }
}
