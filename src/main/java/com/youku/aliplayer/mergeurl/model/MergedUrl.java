package com.youku.aliplayer.mergeurl.model;

import java.util.Map;

/**
 * The one url a list of pieces was merged into, with the headers to play it with.
 */
public class MergedUrl {
    private final String url;
    private final Map<String, String> headers;
    private final int code;

    public MergedUrl(String url, Map<String, String> headers, int code) {
        this.url = url;
        this.headers = headers;
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        return "MergedUrl{url=" + url + ", headers=" + headers + ", code=" + code + "}";
    }
}
