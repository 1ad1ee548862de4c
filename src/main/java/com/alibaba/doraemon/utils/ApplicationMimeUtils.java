package com.alibaba.doraemon.utils;

/**
 * MIME type helpers.
 */
public class ApplicationMimeUtils {

    /**
     * Whether the Content-Type names an image (image/...).
     */
    public static boolean isImage(String contentType) {
        return contentType != null && contentType.trim().toLowerCase().startsWith("image/");
    }
}
