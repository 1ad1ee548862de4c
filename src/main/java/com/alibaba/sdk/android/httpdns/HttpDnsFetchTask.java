/*
 * Requests DNS results over HTTP(S) from the URL that HttpDnsCore supplies, and passes the parsed
 * IpResponse and the elapsed milliseconds to HttpDnsCore.onResponse. Every path returns an empty
 * array, so callers get results only through HttpDnsCore. Failures, including non-200 replies
 * turned into ServiceException, are reported to onRequestFailed and retried recursively while the
 * retry budget lasts.
 */
package com.alibaba.sdk.android.httpdns;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 请求 httpdns 解析结果，https 请求时需要设置 ssl 的 verifier
 */
public class HttpDnsFetchTask implements Callable<String[]> {

    /**
     * Budget shared by all recursive retries of this task: a start value of 2 allows up to three
     * attempts in total.
     */
    private int retriesLeft;

    /**
     * Reset at the start of every attempt, so the latency reported on success covers only the
     * attempt that succeeded.
     */
    private long startTime = 0;

    public HttpDnsFetchTask(int retriesLeft) {
        this.retriesLeft = retriesLeft;
    }

    public String[] fetchIps() {
        InputStream inputStream = null;
        BufferedReader responseReader = null;
        StringBuilder responseString = null;

        HttpURLConnection urlConnection = null;

        this.startTime = System.currentTimeMillis();

        try {
            String url = HttpDnsCore.getInstance().getRequestUrl();
            // With no URL, nothing is requested, and neither a failure report nor a retry happens.
            if (url == null) {
                return new String[0];
            }
            urlConnection = (HttpURLConnection) new URL(url).openConnection();

            // Connect and read each time out after 15 seconds, so one attempt can last about 30
            // seconds before the catch block runs.
            urlConnection.setConnectTimeout(15 * 1000);
            urlConnection.setReadTimeout(15 * 1000);
            if (urlConnection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) urlConnection).setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        HttpDnsLogger.debug("Https request, set hostnameVerifier");
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify("203.0.113.1", sslSession);
                    }
                });
            }
            // Reading the status code sends the request, so connection errors surface here and
            // jump to the catch block.
            if (urlConnection.getResponseCode() == 200) {
                inputStream = urlConnection.getInputStream();
                responseReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                responseString = new StringBuilder();

                String line;
                while ((line = responseReader.readLine()) != null) {
                    responseString.append(line);
                }
                // Lines are joined with no separators, so any line breaks in the body are dropped
                // before parsing.
                IpResponse response = new IpResponse(responseString.toString());

                HttpDnsCore.getInstance().onResponse(response, System.currentTimeMillis() - startTime);
                return new String[0];
            } else {
                inputStream = urlConnection.getErrorStream();
                responseReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                responseString = new StringBuilder();

                String line;
                while ((line = responseReader.readLine()) != null) {
                    responseString.append(line);
                }
                HttpDnsLogger.error("response code is " + urlConnection.getResponseCode() + " expect 200. response body is " + responseString.toString());
                ErrorResponse errorResponse = new ErrorResponse(urlConnection.getResponseCode(), responseString.toString());
                // Thrown inside the try, so the catch below logs, reports and retries it like a
                // network error.
                throw new ServiceException(errorResponse.getErrorCode(), errorResponse.getErrorMessage());
            }
        } catch (Exception e) {
            HttpDnsLogger.printStackTrace(e);
            HttpDnsCore.getInstance().onRequestFailed(e);
            if (this.retriesLeft > 0) {
                --this.retriesLeft;
                // The nested attempt runs before this one's finally block, so this connection is
                // closed only after all retries finish.
                fetchIps();
            }
            return new String[0];
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (responseReader != null) {
                    responseReader.close();
                }
            } catch (IOException e) {
                HttpDnsLogger.printStackTrace(e);
            }
        }
    }

    @Override
    public String[] call() {
        // Runs the fetch on the caller's thread, such as an executor thread.
        return fetchIps();
    }
}
