/*
 * Static entry points that return the shared instance of each request client by delegating to its
 * createClient. Repeated calls return the same object, and later arguments follow each client's
 * own update rules.
 */
package com.youku.ups.request.client;

import mtopsdk.mtop.intf.Mtop;

import okhttp3.OkHttpClient;

public class RequestClientFactory {
    public static RequestClient createOkHttpRequestClient(OkHttpClient httpClient, int connectTimeout, int readTimeout) {
        return OkHttpRequestClient.createClient(httpClient, connectTimeout, readTimeout);
    }

    public static RequestClient createAndroidHttpRequestClient(int connectTimeout, int readTimeout) {
        // No certificates are passed. Because the Android client ignores arguments once created,
        // these timeouts only matter on the first call.
        return AndroidHttpRequestClient.createClient(null, connectTimeout, readTimeout);
    }

    public static RequestClient createMtopRequestClient(Mtop mtopInstance, String ttid, int connectTimeout, int readTimeout) {
        return MtopRequestClient.createClient(mtopInstance, ttid, connectTimeout, readTimeout);
    }
}
