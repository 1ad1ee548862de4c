package com.youku.ups.request;

import com.youku.ups.request.client.OkHttpRequestClient;

import unnamed.HttpClient;

/**
 * Builds its client on the given HttpClient and keeps the inherited request flow.
 */
public class OkHttpRequest extends CommonRequest {


    public OkHttpRequest(HttpClient okHttpClient, int connectTimeout, int readTimeout, String userAgent) {
        requestClient = OkHttpRequestClient.createClient(okHttpClient, connectTimeout, readTimeout);
        setUserAgent(userAgent);
    }

}
