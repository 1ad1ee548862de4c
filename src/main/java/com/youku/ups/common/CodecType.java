package com.youku.ups.common;

/**
 * The video codecs a device can decode.
 */
public enum CodecType {
    UNDEFINED,
    H263,
    H264,
    H265
}
