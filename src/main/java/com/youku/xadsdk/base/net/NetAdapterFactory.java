/*
 * Hands the ad SDK adapters that all send over one shared OkHttpClient. Each execute call sends
 * through send until a call succeeds. send rewrites the URL through toServerUrl, encodes params as
 * a form or a query, applies the request's timeouts and stores any Set-Cookie values. The server
 * is looked up afresh on every send, so a changed property applies to the next request.
 */
package com.youku.xadsdk.base.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alimm.xadsdk.AdSdkManager;
import com.alimm.xadsdk.base.net.AdNetResponse;
import com.alimm.xadsdk.base.net.INetAdapter;
import com.alimm.xadsdk.base.utils.LogUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.AdHttpRequest;
import unnamed.NetworkUtils2;

/**
 * Makes the net adapters of the ad SDK: OkHttp clients. Every request goes to the app's HTTP
 * server that the setting "lwp.http" names (a system property, else the manifest meta-data of
 * that name): the scheme, host and port of the request's URL are replaced by the setting's, the
 * path and query are kept.
 */
public class NetAdapterFactory {
    private static final String TAG = "NetAdapterFactory";
    private static final String AD_SERVER_KEY = "lwp.http";
    private static NetAdapterFactory sInstance;

    private final OkHttpClient mClient = new OkHttpClient();

    /**
     * Lazy singleton, synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized NetAdapterFactory getInstance() {
        if (sInstance == null) {
            sInstance = new NetAdapterFactory();
        }
        return sInstance;
    }

    public INetAdapter getNetAdapter() {
        return new INetAdapter() {
            @Override
            public AdNetResponse execute(AdHttpRequest request) {
                AdNetResponse response = null;
                // One send plus getRetryTimes() resends: with 2 retries there are at most three
                // sends. The first succeeded response ends the loop; otherwise the last response
                // is returned. A negative retry count skips the loop and returns null.
                for (int attempt = 0; attempt <= request.getRetryTimes(); attempt++) {
                    response = send(request);
                    if (response.isCallSucceed()) {
                        break;
                    }
                }
                return response;
            }
        };
    }

    private AdNetResponse send(AdHttpRequest request) {
        HttpUrl url = toServerUrl(request.getUrl());
        if (url == null) {
            // -1 as both the error code and the HTTP code marks a URL that could not be parsed.
            return new AdNetResponse(-1, "bad url: " + request.getUrl(), -1, null);
        }
        Request.Builder builder = new Request.Builder();
        Map<String, String> params = request.getParams();
        // Only the exact string POST sends a form body; any other method, lower-case post or null
        // included, goes as GET with params in the query.
        if ("POST".equals(request.getMethod())) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Entries with a null value are left out.
                    if (entry.getValue() != null) {
                        form.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            builder.url(url).post(form.build());
        } else {
            HttpUrl.Builder urlBuilder = url.newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                    }
                }
            }
            builder.url(urlBuilder.build()).get();
        }
        if (request.getHeaders() != null) {
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        // The derived client shares mClient's connection pool but uses this request's timeouts, in
        // milliseconds.
        OkHttpClient client = mClient.newBuilder()
                .connectTimeout(request.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(request.getReadTimeout(), TimeUnit.MILLISECONDS)
                .build();
        Response httpResponse = null;
        try {
            httpResponse = client.newCall(builder.build()).execute();
            byte[] body = httpResponse.body() != null ? httpResponse.body().bytes() : new byte[0];
            // 0 marks a completed exchange even for a non-2xx code; only callSucceed, taken from
            // isSuccessful, tells the retry loop to stop.
            AdNetResponse response = new AdNetResponse(0, httpResponse.message(), httpResponse.code(), body);
            response.setCallSucceed(httpResponse.isSuccessful());
            List<String> cookies = httpResponse.headers("Set-Cookie");
            response.setCookies(cookies);
            Context context = AdSdkManager.getInstance().getAppContext();
            // Cookies are joined with semicolons and saved only when there are some and the SDK
            // has an app context.
            if (!cookies.isEmpty() && context != null) {
                NetworkUtils2.saveNetworkCookie(context, TextUtils.join(";", cookies));
            }
            return response;
        } catch (IOException e) {
            LogUtils.e(TAG, "send: " + url, e);
            // -2 with HTTP code -1 marks a transport failure; the message is the exception's text.
            return new AdNetResponse(-2, e.toString(), -1, null);
        } finally {
            // Closed on every path, after the body has been read into memory.
            if (httpResponse != null) {
                httpResponse.close();
            }
        }
    }

    /**
     * The request's URL on the configured ad server; the URL itself when no server is set.
     */
    private static HttpUrl toServerUrl(String requestUrl) {
        HttpUrl url = requestUrl == null ? null : HttpUrl.parse(requestUrl);
        String server = getAdServer();
        // An unparsable URL gives null; with no server set, the URL is used as given.
        if (url == null || TextUtils.isEmpty(server)) {
            return url;
        }
        HttpUrl serverUrl = HttpUrl.parse(server);
        if (serverUrl == null) {
            return url;
        }
        // Scheme, host and port come from the server, and path and query from the request; a
        // server given without a port gets its scheme's default, 80 or 443.
        return url.newBuilder().scheme(serverUrl.scheme()).host(serverUrl.host()).port(serverUrl.port()).build();
    }

    private static String getAdServer() {
        // The system property wins over the manifest, and an empty property counts as unset.
        String server = System.getProperty(AD_SERVER_KEY);
        if (!TextUtils.isEmpty(server)) {
            return server;
        }
        Context context = AdSdkManager.getInstance().getAppContext();
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getString(AD_SERVER_KEY) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
