/*
 * Holds an ad HTTP request's url, method, charset, params, headers, timeouts and retry count,
 * filled through a nested builder. The builder keeps url, method, params and headers itself until
 * initRequest copies them into a new request. The timeout and retry setters, and build, create
 * that request first when it is still null. A url or method set after that does not reach the
 * request. Params and headers are passed by reference, so later changes to those maps still show.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request of the ad SDK, as the request builders make it and the net adapter sends it.
 */
public final class AdHttpRequest {
    private String url;
    private String method = "GET";
    private String charset = "UTF-8";
    private Map<String, String> params;
    private Map<String, String> headers;
    /**
     * Without a setter call, the timeouts stay at 5000 ms and retries at 0.
     */
    private int connectTimeout = 5000;
    private int readTimeout = 5000;
    private int retryTimes;

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    /**
     * Collects the parts of a request; initRequest makes the request from what is set so far, and
     * the timeouts and retries go on that request.
     */
    public static final class AdHttpRequestBuilder {
        /**
         * Null until initRequest. It is public, and AbstractRequestBuilder sets the charset on it
         * directly.
         */
        public AdHttpRequest request;
        private String url;
        private String method = "GET";
        private Map<String, String> params;
        private Map<String, String> headers = new HashMap<>();

        public AdHttpRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public AdHttpRequestBuilder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public AdHttpRequestBuilder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public AdHttpRequestBuilder setMethod(String method) {
            this.method = method;
            return this;
        }

        /**
         * Calling it again replaces the request, dropping any timeouts and retries set on the
         * earlier one.
         */
        public void initRequest() {
            request = new AdHttpRequest();
            request.url = url;
            request.method = method;
            request.params = params;
            request.headers = headers;
        }

        public AdHttpRequestBuilder setConnectTimeout(int connectTimeout) {
            if (request == null) {
                initRequest();
            }
            request.connectTimeout = connectTimeout;
            return this;
        }

        public AdHttpRequestBuilder setReadTimeout(int readTimeout) {
            if (request == null) {
                initRequest();
            }
            request.readTimeout = readTimeout;
            return this;
        }

        public AdHttpRequestBuilder setRetryTimes(int retryTimes) {
            if (request == null) {
                initRequest();
            }
            request.retryTimes = retryTimes;
            return this;
        }

        /**
         * Lazy: if no timeout or retry setter was called, the request is made here from the
         * builder's current fields.
         */
        public AdHttpRequest build() {
            if (request == null) {
                initRequest();
            }
            return request;
        }
    }
}
