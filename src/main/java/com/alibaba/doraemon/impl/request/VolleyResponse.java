/*
 * Carries either a success (status, result, length, headers) or an error, made through the two
 * factories. isSuccess looks only at the error, so a success whose result is null still counts as
 * success.
 */
package com.alibaba.doraemon.impl.request;

import java.util.Map;

/**
 * The parsed result of a request: its data, or the error.
 */
public class VolleyResponse<T> {

    /**
     * Told of a successful response and of the download's progress.
     */
    public interface Listener<T> {

        void onResponse(int statusCode, T response, long responseContentLength, Map<String, String> responseHeaders);

        void onProgressChange(long total, long loaded);
    }

    public interface ErrorListener {

        void onErrorResponse(VolleyError error);
    }

    /**
     * All fields are final and set once by the private constructor, so only success and error can
     * create instances.
     */
    public final int statusCode;
    public final T result;
    public final long dataLength;
    public final Map<String, String> headers;
    public final VolleyError error;

    private VolleyResponse(int statusCode, T result, long dataLength, Map<String, String> headers, VolleyError error) {
        this.statusCode = statusCode;
        this.result = result;
        this.dataLength = dataLength;
        this.headers = headers;
        this.error = error;
    }

    public static <T> VolleyResponse<T> success(int statusCode, T result, long dataLength, Map<String, String> headers) {
        return new VolleyResponse<T>(statusCode, result, dataLength, headers, null);
    }

    public static <T> VolleyResponse<T> error(VolleyError error) {
        // An error response has status 0, a null result, length 0 and null headers, so callers
        // must check isSuccess before using them.
        return new VolleyResponse<T>(0, null, 0, null, error);
    }

    public boolean isSuccess() {
        // Passing a null error to error(...) yields a response that reports success with no data.
        return error == null;
    }
}
