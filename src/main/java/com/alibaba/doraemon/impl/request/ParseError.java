/*
 * Error type for a response that could not be parsed. Each constructor forwards to VolleyError, so
 * only the NetworkResponse constructor fills networkResponse.
 */
package com.alibaba.doraemon.impl.request;

/**
 * The response could not be parsed.
 */
public class ParseError extends VolleyError {

    public ParseError() {
    }

    public ParseError(NetworkResponse response) {
        super(response);
    }

    public ParseError(String message) {
        super(message);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
