package com.alibaba.doraemon.impl.request;

import java.io.IOException;

import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;

/**
 * Serves a request from its cache when the cache holds the whole response.
 */
public class CacheDispatcher {

    /**
     * True when the response was found complete in the request's cache client (or the default
     * one, for a request to be cached) and posted.
     */
    public static boolean deliveryDataFromCache(VolleyRequest<?> request, ResponseDelivery delivery) {
        CacheClient cacheClient = request.getCacheClient();
        if (cacheClient == null) {
            if (!request.shouldCache()) {
                return false;
            }
            cacheClient = CacheClientManager.getInstance().getDefaultCacheClient();
        }
        if (request.getRequest() == null) {
            return false;
        }
        Response response = cacheClient.onReadData(request.getRequest());
        if (response == null) {
            return false;
        }
        long dataLength = response.dataLength();
        RequestInputStream body = response.getResponseBody();
        if (dataLength < 0 || body.length() != dataLength) {
            try {
                body.close();
            } catch (IOException e) {
                // ignore close failure
            }
            return false;
        }
        request.markDelivered();
        delivery.postResponse(request, VolleyResponse.success(response.getStatusCode(), body,
                dataLength, response.getResponseHeaders()));
        return true;
    }
}
