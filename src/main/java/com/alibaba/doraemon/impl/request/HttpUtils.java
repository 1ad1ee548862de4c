package com.alibaba.doraemon.impl.request;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * HTTP response helpers.
 */
public class HttpUtils {

    /**
     * The first value of the header, or null.
     */
    public static String getHeader(HttpResponse response, String name) {
        Header header = response == null ? null : response.getFirstHeader(name);
        return header == null ? null : header.getValue();
    }

    /**
     * Whether the response is part of a resource (206, or a Content-Range header).
     */
    public static boolean isSupportRange(HttpResponse response) {
        if (response == null) {
            return false;
        }
        return response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT || getHeader(response, "Content-Range") != null;
    }
}
