/*
 * Error type for a failed server answer. Its constructors only hand their argument to VolleyError,
 * so networkResponse is set only when a NetworkResponse is passed.
 */
package com.alibaba.doraemon.impl.request;

/**
 * The server answered with an error.
 */
public class NetworkError extends VolleyError {

    public NetworkError() {
    }

    public NetworkError(NetworkResponse response) {
        super(response);
    }

    public NetworkError(String message) {
        super(message);
    }

    public NetworkError(Throwable cause) {
        super(cause);
    }
}
