package com.yunos.tv.common.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The player SDK's shared HTTP client: one OkHttpClient for its requests, which a caller may
 * replace (setClient) or drop so the next request builds a fresh one (reset).
 */
public final class HttpRequestManager {
    private static HttpRequestManager instance;
    private static OkHttpClient client;

    public static synchronized HttpRequestManager getInstance() {
        if (instance == null) {
            instance = new HttpRequestManager();
        }
        return instance;
    }

    public static synchronized OkHttpClient getHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static synchronized void setClient(OkHttpClient httpClient) {
        client = httpClient;
    }

    public static synchronized void reset() {
        client = null;
    }

    /**
     * The body of response as a stream; null when it has none.
     */
    public static InputStream getInputStream(Response response) throws IOException {
        ResponseBody body = response.body();
        return body != null ? body.byteStream() : null;
    }

    /**
     * Gets url with the given headers (may be null) and returns the body as text. An answer other
     * than 2xx throws IOException.
     */
    public static String requestString(HttpRequestManager manager, String url, Map<String, String> headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        Response response = getHttpClient().newCall(builder.build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            ResponseBody body = response.body();
            return body != null ? body.string() : null;
        } finally {
            response.close();
        }
    }
}
