/*
 * Sends a request over HttpURLConnection and repackages the reply as an Apache HttpResponse. The
 * URL may first be rewritten by the UrlRewriter, and then the request's headers are merged with
 * the additional headers. A POST sends getPostBody, while any other method appends the encoded
 * params to the query string and is sent as GET. Timeouts come from the request's retry policy,
 * redirects are not followed, and the body stream is left open in the returned entity for the
 * caller to read and close.
 */
package com.alibaba.doraemon.impl.request;

import android.text.TextUtils;

import com.alibaba.doraemon.request.RetryPolicy;
import com.alibaba.doraemon.request.UrlRewriter;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An HttpStack on HttpURLConnection.
 */
public class HurlStack implements HttpStack {

    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    /**
     * Volatile so that a rewriter set on one thread is seen by requests running on others;
     * performRequest reads it once into a local.
     */
    private volatile UrlRewriter mUrlRewriter;

    public void setUrlRewriter(UrlRewriter urlRewriter) {
        mUrlRewriter = urlRewriter;
    }

    @Override
    public HttpResponse performRequest(VolleyRequest<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        String url = request.getUrl();
        UrlRewriter rewriter = mUrlRewriter;
        if (rewriter != null) {
            url = rewriter.rewriteProtocol(url);
        }
        HashMap<String, String> map = new HashMap<String, String>();
        if (request.getHeaders() != null) {
            map.putAll(request.getHeaders());
        }
        // Added after the request's own headers, so when both use the same name the additional
        // header wins.
        map.putAll(additionalHeaders);

        byte[] body = null;
        if (request.getMethod() == VolleyRequest.METHOD_POST) {
            body = request.getPostBody();
        } else {
            Map<String, String> params = request.getParams();
            if (params != null && !params.isEmpty()) {
                url = url + (url.indexOf('?') < 0 ? "?" : "&") + VolleyRequest.encodeParameters(params);
            }
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        RetryPolicy policy = request.getRetryPolicy();
        // Without a policy the 15000 ms default applies, and the same value limits both the
        // connect and each read.
        int timeoutMs = policy == null ? DefaultRetryPolicy.DEFAULT_TIMEOUT_MS : policy.getCurrentTimeout();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        // Caching and redirect following are off, so a 3xx reply comes back as it is for the
        // caller to handle.
        connection.setInstanceFollowRedirects(false);
        for (Map.Entry<String, String> header : map.entrySet()) {
            connection.addRequestProperty(header.getKey(), header.getValue());
        }
        if (request.getMethod() == VolleyRequest.METHOD_POST) {
            connection.setRequestMethod("POST");
            if (body != null) {
                connection.setDoOutput(true);
                // The request's body content type is added only when no Content-Type was set under
                // exactly this spelling.
                if (TextUtils.isEmpty(map.get(HEADER_CONTENT_TYPE))) {
                    connection.addRequestProperty(HEADER_CONTENT_TYPE, request.getBodyContentType());
                }
                // The stream is closed even if the write throws.
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
        } else {
            connection.setRequestMethod("GET");
        }

        int responseCode = connection.getResponseCode();
        // -1 means the reply could not be read as valid HTTP.
        if (responseCode == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        // The status line always says HTTP/1.1, whatever version the server used.
        ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);
        BasicHttpResponse response = new BasicHttpResponse(
                new BasicStatusLine(protocolVersion, responseCode, connection.getResponseMessage()));
        response.setEntity(entityFromConnection(connection));
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // The null key holds the status line, which the response already has, so it is
            // skipped; only the first value of each header is kept.
            if (header.getKey() != null) {
                Header h = new BasicHeader(header.getKey(), header.getValue().get(0));
                response.addHeader(h);
            }
        }
        return response;
    }

    private static BasicHttpEntity entityFromConnection(HttpURLConnection connection) {
        BasicHttpEntity entity = new BasicHttpEntity();
        InputStream inputStream;
        try {
            // getInputStream throws for error statuses such as 404, so the error stream is used
            // and the caller still gets the error body; it is null when the server sent none.
            inputStream = connection.getInputStream();
        } catch (IOException ioe) {
            inputStream = connection.getErrorStream();
        }
        entity.setContent(inputStream);
        // getContentLength returns -1 when the length is unknown, for example with chunked
        // replies.
        entity.setContentLength(connection.getContentLength());
        entity.setContentEncoding(connection.getContentEncoding());
        entity.setContentType(connection.getContentType());
        return entity;
    }
}
