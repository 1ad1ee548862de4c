package com.alibaba.laiwang.photokit.imageformat;

/**
 * The encoded formats the photo kit tells apart by their first bytes.
 */
public enum ImageFormat {
    JPEG,
    PNG,
    GIF,
    BMP,
    WEBP,
    UNKNOWN;

    public static boolean isWebp(ImageFormat format) {
        return format == WEBP;
    }
}
