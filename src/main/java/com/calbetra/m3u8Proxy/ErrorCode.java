/*
 * Defines proxy status codes, each pairing a numeric code with a message. lookup maps a number
 * back to its constant, and the getters return the code alone or the code followed by its message.
 */
package com.calbetra.m3u8Proxy;

public enum ErrorCode {

    /**
     * Codes 900–908 are for the m3u8 playlist, 909–925 for ts segment caching and requests,
     * 930–940 for running and notify events, and 999 for completion. Every value is distinct, so
     * lookup finds at most one match.
     */
    PROXY_M3U8_OK(900, "proxy m3u8 file status ok"),
    PROXY_M3U8_IS_EMPTY(901,"proxy m3u8 file status ok, list connect is empty"),
    PROXY_M3U8_REQUEST_EXCEPTION(902, "proxy m3u8 url request error"),
    PROXY_M3U8_REQ_WRITE_STREAM_EXCEPTION(903, "proxy m3u8 serve write stream error"),
    PROXY_M3U8_REQ_RES_NO_OK(904, "proxy m3u8 url response no 200"),
    PROXY_M3U8_PARSE_EXCEPTION(905, "proxy m3u8 input stream parser error"),
    PROXY_M3U8_NOT_M3U8M_FILE(906, "proxy m3u8 request content is not m3u8"),
    PROXY_M3U8_BACKUP_OK(907, "proxy backup m3u8 url request ok"),
    PROXY_M3U8_BACKUP_EXCEPTION(908, "proxy backup m3u8 url request exception"),

    PROXY_TS_REQ_READ_CACHE(909, "proxy ts file read from cache"),
    PROXY_TS_CACHE_DOWNLOAD(910, "proxy ts file download to cache"),

    PROXY_TS_REQ_OK(920, "proxy ts file status ok"),
    PROXY_TS_REQ_ERROR(921, "proxy ts file request error. code is not 200"),
    PROXY_TS_REQ_EXCEPTION(922, "proxy ts file request exception"),
    PROXY_TS_REQ_WRITE_EXCEPTION(923, "proxy ts file write exception"),
    PROXY_TS_REQ_READ_EXCEPTION(924, "proxy ts file read exception"),
    PROXY_TS_REQ_RES_NO_OK(925, "proxy ts response no 200"),

    PROXY_RUNNING_INNER_ERROR(930, "proxy running inner error"),
    PROXY_RUNNING_M3U8_ERROR(931, "proxy running m3u8 error"),
    PROXY_RUNNING_TS_ERROR_(932, "proxy running ts error"),
    PROXY_NOTIFY_INFO(934, "proxy notify info"),
    PROXY_TS_SEND_STEAM_OK(940, "proxy ts send stream ok"),

    PARSE_END(999, "proxy finish"),

    /**
     * This lone semicolon ends the constant list so that fields and methods can follow.
     */
    ;
    private final int request_status;
    private final String desc;

    private ErrorCode(int requestStatus, String description) {
        request_status = requestStatus;
        desc = description;
    }

    /**
     * Scans values() in declaration order and returns the matching constant, or null when none
     * matches. For example, lookup(905) gives PROXY_M3U8_PARSE_EXCEPTION and lookup(933) gives
     * null.
     */
    public static ErrorCode lookup(int requestStatus) {
        for (ErrorCode errorCode : values()) {
            if (errorCode.getRequestStatus() == requestStatus) {
                return errorCode;
            }
        }
        return null;
    }

    public final int getRequestStatus() {
        return request_status;
    }

    public final String getDescription() {
        // Prefixes the message with the code, so PROXY_M3U8_OK yields "900 proxy m3u8 file status
        // ok".
        return String.valueOf(request_status) + " " + desc;
    }

    public final String getRequestStatusStr() {
        return String.valueOf(request_status);
    }
}
