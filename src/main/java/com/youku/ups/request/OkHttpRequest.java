package com.youku.ups.request;

import com.youku.ups.request.client.OkHttpRequestClient;

import okhttp3.OkHttpClient;

/**
 * Builds its client on the given OkHttpClient and keeps the inherited request flow.
 */
public class OkHttpRequest extends CommonRequest {


    public OkHttpRequest(OkHttpClient okHttpClient, int connectTimeout, int readTimeout, String userAgent) {
        requestClient = OkHttpRequestClient.createClient(okHttpClient, connectTimeout, readTimeout);
        setUserAgent(userAgent);
    }

}
