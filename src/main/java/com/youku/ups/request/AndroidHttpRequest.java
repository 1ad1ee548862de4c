/*
 * Builds the CommonRequest client from the two timeouts with a null first argument, then applies
 * the user agent.
 */
package com.youku.ups.request;

import com.youku.ups.request.client.AndroidHttpRequestClient;

public class AndroidHttpRequest extends CommonRequest {

    public AndroidHttpRequest(int connectTimeOut, int readTimeOut, String userAgent) {
        this.requestClient = AndroidHttpRequestClient.createClient(null, connectTimeOut, readTimeOut);
        setUserAgent(userAgent);
    }
}
