package com.yunos.tv.common.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The player's shared HTTP client, which the play-info setup may replace, and the plain requests
 * made with it.
 */
public class HttpRequestManager {
    private static final HttpRequestManager instance = new HttpRequestManager();
    private static OkHttpClient client;

    public static HttpRequestManager getInstance() {
        return instance;
    }

    public static synchronized OkHttpClient getHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static synchronized void setClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /**
     * Drops the shared client; the next use builds a plain one.
     */
    public static synchronized void reset() {
        client = null;
    }

    public Dns getDns() {
        return getHttpClient().dns();
    }

    public static InputStream getInputStream(Response response) {
        return response != null && response.body() != null ? response.body().byteStream() : null;
    }

    /**
     * GETs url with the given headers (may be null) through the manager's client: the body as
     * text, or null when the server answers with an error status.
     */
    public static String requestString(HttpRequestManager manager, String url, Map<String, String> headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        Response response = getHttpClient().newCall(builder.build()).execute();
        try {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } finally {
            response.close();
        }
    }
}
