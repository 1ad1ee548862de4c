package com.youku.aliplayer.ups.module;

import com.youku.aliplayer.model.VideoMeta;
import com.youku.ups.common.ErrorCodeType;

/**
 * A failed play-info request: the kind of error, the SDK error code, its message and what the
 * answer held (the video's meta, when the server sent any).
 */
public class AliUpsClientErrorInfo {
    public ErrorCodeType errorCodeType;
    public int code;
    public String msg;
    public VideoMeta videoMeta;

    public AliUpsClientErrorInfo(ErrorCodeType errorCodeType, int code, String msg, VideoMeta videoMeta) {
        this.errorCodeType = errorCodeType;
        this.code = code;
        this.msg = msg;
        this.videoMeta = videoMeta;
    }
}
