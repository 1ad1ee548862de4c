package com.yunos.tv.common.http.exception;

/**
 * A failed HTTP request, with the error code it is reported under.
 */
public class HttpRequestException extends Exception {
    private final int code;

    public HttpRequestException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
