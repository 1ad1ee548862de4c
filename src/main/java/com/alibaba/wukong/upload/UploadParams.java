/*
 * Mutable set of options for uploading one file, filled in by callers through its public fields.
 * Its defaults are no auth, auto-commit on, not public, not temporary and media id version V1. Two
 * enums map auth types and media-id versions to integer codes.
 */
package com.alibaba.wukong.upload;

/**
 * the file params about upload request
 */
public final class UploadParams {
    public enum AuthType {
        NO_AUTH(0),
        STRICT_AUTH(1),
        ONLY_LOGIN_AUTH(2),
        ONLY_INTERNAL_AUTH(3),
        TEMP_AUTH(4),
        /**
         * The codes skip 5, so fromValue(5) finds no match.
         */
        CDN_ONLY(6);

        int value;

        AuthType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        /**
         * Scans all constants in declaration order; an unknown code returns null, so callers must
         * check the result.
         */
        public static AuthType fromValue(int value) {
            for (AuthType type : AuthType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return null;
        }
    }

    public enum MediaIdVersion {
        V1(0),
        CSPACE(1),
        V2(2);

        public int value;

        MediaIdVersion(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }
    }

    public String filePath;

    /**
     * the MIME type of the file
     */
    public String mimeType;

    public boolean compressed;

    public int priority;

    public boolean isPublic = false;

    public boolean isTemporary = false;

    private boolean cancelled = false;

    public AuthType authType = AuthType.NO_AUTH;

    public boolean autoCommit = true;

    public String checksum;

    public String fileName;

    public MediaIdVersion mediaIdVersion = MediaIdVersion.V1;
}
