/*
 * Describes the result of a Request: a success flag, status code, headers, a body stream and its
 * data length.
 */
package com.alibaba.doraemon.request;

import java.util.Map;

/**
 * The response to a Request.
 */
public interface Response {

    boolean isSuccess();

    String getErrorDescription();

    int getStatusCode();

    Map<String, String> getResponseHeaders();

    String getResponseHeader(String headerName);

    RequestInputStream getResponseBody();

    long dataLength();

    Response clone();
}
