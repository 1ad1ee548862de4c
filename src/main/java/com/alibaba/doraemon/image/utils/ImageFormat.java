package com.alibaba.doraemon.image.utils;

/**
 * The encoded formats that ImageFormatChecker tells apart by their first bytes.
 */
public enum ImageFormat {
    JPEG,
    PNG,
    GIF,
    BMP,
    WEBP,
    UNKNOWN
}
