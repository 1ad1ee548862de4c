/*
 * Pairs each constant with a numeric code and a fixed message, read through getCode and
 * getMessage. The codes fall into groups: 1xxx for network and loading, 2xxx for the play-info
 * answer, and nine-digit DNA_* codes. Codes are not unique, so compare constants rather than codes
 * when telling errors apart.
 */
package com.yunos.tv.player.error;

/**
 * The player's own error codes, each with its message. The DNA_* codes are those the play-info
 * server and the merge-url step report.
 */
public enum ErrorCodes {
    NETWORK_UNAVAILABLE(1001, "network unavailable"),
    NETWORK_INVALID(1002, "network invalid"),
    LOAD_URL_ERR_RETRY(1101, "loading the play url failed, retrying"),
    NO_VIDEO(1102, "no video to play"),
    MTOP_HTTP_ERROR(2001, "play-info request failed"),
    MTOP_SEVER_ERROR(2002, "play-info server error"),
    MTOP_DATA_ERROR(2003, "play-info answer could not be read"),
    MTOP_NODATA(2004, "play-info answer has no data"),
    MTOP_GETURL_FAIL(2005, "no play url in the play-info answer"),
    MTOP_MESSAGE_FAIL(2006, "play-info request refused"),
    MTOP_MESSAGE_NO_AUTHORITY(2007, "no right to play this video"),
    MTOP_VideoNotExist(2008, "video does not exist"),
    MTOP_VideoOffline(2009, "video is offline"),
    MTOP_NoOnlineResource(2010, "video has no online source"),
    MTOP_NoSupportedResource(2011, "video has no source this device plays"),
    MTOP_NoSupportedNormalResource(2012, "video has no normal source this device plays"),
    MTOP_NoSupportedTrialResource(2013, "video has no trial source this device plays"),
    DNA_UPS_ERR_90000103(90000103, "play-info request timed out"),
    /**
     * Shares 90000103 with DNA_UPS_ERR_90000103; only the constant and its message tell a
     * play-info timeout from a merge timeout.
     */
    DNA_MERGE_URL_ERR_90000103(90000103, "merging the play urls timed out"),
    DNA_UPS_ERR_200029912(200029912, "play-info answer has no stream"),
    DNA_UPS_ERR_200100001(200100001, "play-info request failed"),
    DNA_UPS_ERR_201003001(201003001, "play-info answer could not be read");

    /**
     * Kept as given to the constructor; nothing checks its range or uniqueness.
     */
    private final int code;
    private final String message;

    ErrorCodes(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
