package com.selrovel.protocol.upload;

/**
 * What the server gives for an uploaded file: its media id (the auth media id for files whose
 * reading needs a grant) and the file's MD5.
 */
public class UploadResult {
    private final String mediaId;
    private final String authMediaId;
    private final String fileMd5;

    public UploadResult(String mediaId, String authMediaId, String fileMd5) {
        this.mediaId = mediaId;
        this.authMediaId = authMediaId;
        this.fileMd5 = fileMd5;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getAuthMediaId() {
        return authMediaId;
    }

    public String getFileMd5() {
        return fileMd5;
    }
}
