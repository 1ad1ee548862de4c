package com.selrovel.protocol.media;

/**
 * Who may fetch the file of a media id: anyone, with a temporary grant, or through the CDN only.
 */
public enum AuthType {
    NO_AUTH(0),
    TEMP_AUTH(1),
    CDN_ONLY(2);

    private final int value;

    AuthType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AuthType getAuthType(int value) throws MediaIdEncodingException {
        for (AuthType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        throw new MediaIdEncodingException("unknown auth type " + value);
    }
}
