package com.youku.ups.request.model;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

/**
 * The client's own codes for a play-info request that failed before an answer was read, and
 * their messages.
 */
public class ErrorConstants {
    private static final int UNKNOWN_ERROR = 28000;
    private static final int UNKNOWN_HOST = 28001;
    private static final int CONNECT_ERROR = 28002;
    private static final int TIMEOUT = 28003;
    private static final int SSL_ERROR = 28004;
    private static final int READ_RESPONSE_ERROR = 28005;
    private static final int JSON_SYNTAX_ERROR = 28006;
    private static final Map<Integer, String> MESSAGES = new HashMap<>();

    static {
        MESSAGES.put(UNKNOWN_ERROR, "request failed");
        MESSAGES.put(UNKNOWN_HOST, "unknown host");
        MESSAGES.put(CONNECT_ERROR, "connection failed");
        MESSAGES.put(TIMEOUT, "request timed out");
        MESSAGES.put(SSL_ERROR, "ssl error");
        MESSAGES.put(READ_RESPONSE_ERROR, "reading the answer failed");
        MESSAGES.put(JSON_SYNTAX_ERROR, "answer is not valid json");
    }

    public static int getJsonSyntaxErrorCode() {
        return JSON_SYNTAX_ERROR;
    }

    public static int getReadResponseErrorCode() {
        return READ_RESPONSE_ERROR;
    }

    /**
     * The code for the kind of failure the exception tells of.
     */
    public static int judgeException(Exception e) {
        if (e instanceof UnknownHostException) {
            return UNKNOWN_HOST;
        } else if (e instanceof SocketTimeoutException) {
            return TIMEOUT;
        } else if (e instanceof ConnectException) {
            return CONNECT_ERROR;
        } else if (e instanceof SSLException) {
            return SSL_ERROR;
        } else if (e instanceof IOException) {
            return READ_RESPONSE_ERROR;
        }
        return UNKNOWN_ERROR;
    }

    /**
     * The message of one of these codes, or null for another code.
     */
    public static String getErrorMsg(int code) {
        return MESSAGES.get(code);
    }
}
