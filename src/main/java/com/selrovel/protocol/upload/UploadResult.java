package com.selrovel.protocol.upload;

/**
 * What the server answers to a committed upload: the media ids of the file and its MD5.
 */
public class UploadResult {

    private final String mediaId;
    private final String authMediaId;
    private final String uri;
    private final String fileMd5;

    public UploadResult(String mediaId, String authMediaId, String uri, String fileMd5) {
        this.mediaId = mediaId;
        this.authMediaId = authMediaId;
        this.uri = uri;
        this.fileMd5 = fileMd5;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getAuthMediaId() {
        return authMediaId;
    }

    public String getUri() {
        return uri;
    }

    public String getFileMd5() {
        return fileMd5;
    }
}
