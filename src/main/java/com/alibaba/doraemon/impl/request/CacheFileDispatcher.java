/*
 * Handles requests that may be answered only from the cache. run tries
 * CacheDispatcher.deliveryDataFromCache and, on a miss or an incomplete entry, posts a VolleyError
 * instead of loading from anywhere else. In both cases a hit or miss statistic is reported with
 * the URL and tag.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.request.RequestInputStream;

/**
 * Serves "cache:" URLs, which name an entry of the request's cache: from the cache only.
 */
public class CacheFileDispatcher extends UriDispatcher {

    public CacheFileDispatcher(VolleyRequest<RequestInputStream> request, ResponseDelivery delivery) {
        super(request, delivery);
    }

    @Override
    public void run() {
        if (!CacheDispatcher.deliveryDataFromCache(mRequest, mDelivery)) {
            // The tag is cast to String, so a request whose tag is some other type throws
            // ClassCastException here.
            RequestStatisticsPoster.notifyHitCacheFailed(mRequest.getUrl(), (String) mRequest.getTag());
            mDelivery.postError(mRequest, new VolleyError("no cache for " + mRequest.getUrl()));
        } else {
            RequestStatisticsPoster.notifyHitCacheSuccess(mRequest.getUrl(), (String) mRequest.getTag());
        }
    }

    @Override
    protected PooledByteBuffer load(String url) {
        return null;
    }
}
