/*
 * Base of the request errors. networkResponse is non-null only when the NetworkResponse
 * constructor was given a non-null response; every other constructor leaves it null.
 */
package com.alibaba.doraemon.impl.request;

/**
 * A request failure; networkResponse is the server's answer when there was one.
 */
public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        // Takes the message from the response only when there is one; a null response gives a null
        // message.
        super(response == null ? null : response.toErrorMsg());
        networkResponse = response;
    }

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
