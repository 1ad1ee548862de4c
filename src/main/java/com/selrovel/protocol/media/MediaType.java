package com.selrovel.protocol.media;

/**
 * The kind of file a media id names, by its number in the id. The part of the name after the
 * underscore is the file extension.
 */
public enum MediaType {
    FILE_UNKNOWN(0),
    IMAGE_JPG(1),
    IMAGE_PNG(2),
    IMAGE_GIF(3),
    IMAGE_WEBP(4),
    AUDIO_AMR(5),
    VIDEO_MP4(6),
    FILE_APK(7);

    public static final int MAX_VALUE = 7;

    private final int value;

    MediaType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static MediaType getMediaType(int value) throws MediaIdEncodingException {
        for (MediaType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        throw new MediaIdEncodingException("unknown media type " + value);
    }
}
