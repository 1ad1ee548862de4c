/*
 * Error type for a connection that could not be made. Its constructors pass their argument to
 * VolleyError unchanged, so networkResponse is set only by the NetworkResponse one.
 */
package com.alibaba.doraemon.impl.request;

/**
 * No connection could be made.
 */
public class NoConnectionError extends VolleyError {

    public NoConnectionError() {
    }

    public NoConnectionError(NetworkResponse response) {
        super(response);
    }

    public NoConnectionError(String message) {
        super(message);
    }

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
