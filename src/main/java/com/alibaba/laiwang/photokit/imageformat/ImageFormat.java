package com.alibaba.laiwang.photokit.imageformat;

/**
 * The encoded formats the photo kit tells apart by their first bytes; WebP by its kind.
 */
public enum ImageFormat {
    JPEG,
    PNG,
    GIF,
    BMP,
    WEBP_SIMPLE,
    WEBP_LOSSLESS,
    WEBP_EXTENDED,
    WEBP_EXTENDED_WITH_ALPHA,
    WEBP_ANIMATED,
    UNKNOWN;

    /**
     * A still WebP, which the platform or the transcoder can decode
     */
    public static boolean isWebp(ImageFormat format) {
        return format == WEBP_SIMPLE || format == WEBP_LOSSLESS || format == WEBP_EXTENDED
                || format == WEBP_EXTENDED_WITH_ALPHA;
    }
}
