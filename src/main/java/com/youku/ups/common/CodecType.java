package com.youku.ups.common;

/**
 * The video codecs a device can decode.
 */
public enum CodecType {
    UNDEFINED("video_dec_undefined"),
    H263("video_dec_h263"),
    H264("video_dec_h264"),
    H265("video_dec_h265");

    /**
     * The codec's name in the player ability config ("hw_" or "sw_" before it).
     */
    public final String descript;

    CodecType(String descript) {
        this.descript = descript;
    }
}
