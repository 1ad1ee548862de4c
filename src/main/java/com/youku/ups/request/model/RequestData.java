package com.youku.ups.request.model;

import java.util.Map;

/**
 * A request to send: its url and headers.
 */
public class RequestData {
    public String url;
    public Map<String, String> headers;
}
