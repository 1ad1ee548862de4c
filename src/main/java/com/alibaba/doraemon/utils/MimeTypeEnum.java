/*
 * Maps file suffixes to MIME types: each constant pairs one lower-case suffix with its type, and
 * the getters return that pair.
 */
package com.alibaba.doraemon.utils;

/**
 * File suffixes and the MIME types they stand for.
 */
public enum MimeTypeEnum {
    /**
     * Two suffixes can share one type: HTML and HTM both give text/html, JPG and JPEG both
     * image/jpeg.
     */
    HTML("html", "text/html"),
    HTM("htm", "text/html"),
    JS("js", "application/javascript"),
    CSS("css", "text/css"),
    JSON("json", "application/json"),
    TXT("txt", "text/plain"),
    XML("xml", "text/xml"),
    PNG("png", "image/png"),
    JPG("jpg", "image/jpeg"),
    JPEG("jpeg", "image/jpeg"),
    GIF("gif", "image/gif"),
    WEBP("webp", "image/webp"),
    BMP("bmp", "image/bmp"),
    ICO("ico", "image/x-icon"),
    SVG("svg", "image/svg+xml"),
    MP3("mp3", "audio/mpeg"),
    MP4("mp4", "video/mp4"),
    WOFF("woff", "font/woff"),
    TTF("ttf", "font/ttf");

    private final String mSuffix;
    private final String mMimeType;

    MimeTypeEnum(String suffix, String mimeType) {
        mSuffix = suffix;
        mMimeType = mimeType;
    }

    public String getSuffix() {
        return mSuffix;
    }

    public String getMimeType() {
        return mMimeType;
    }
}
