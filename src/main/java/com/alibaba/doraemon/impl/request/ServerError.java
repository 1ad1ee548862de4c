/*
 * Error type for a response that could not be used. Its constructors forward to VolleyError, and
 * only the NetworkResponse one sets networkResponse.
 */
package com.alibaba.doraemon.impl.request;

/**
 * The response could not be used.
 */
public class ServerError extends VolleyError {

    public ServerError() {
    }

    public ServerError(NetworkResponse response) {
        super(response);
    }

    public ServerError(String message) {
        super(message);
    }

    public ServerError(Throwable cause) {
        super(cause);
    }
}
