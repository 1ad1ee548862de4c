package com.alibaba.doraemon.impl.request;

import android.content.Context;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.request.AbsRequestQueue;
import com.alibaba.doraemon.request.UrlRewriter;

/**
 * The request library's parts, made once: the request queue (RequestQueueV2 for RequestClientV2
 * while the queue switch is on, else RequestQueue), the network on HttpURLConnection, the HTTP
 * cache and the delivery.
 */
public class Volley {

    private static Volley sInstance;

    private final AbsRequestQueue<?> mQueue;
    private final BasicNetwork mNetwork;
    private final Cache mCache;
    private final ResponseDelivery mDelivery;
    private volatile UrlRewriter mUrlRewriter;

    private Volley(Context context) {
        mQueue = DoraemonSwitch.isRequestQueueOptEnable() ? new RequestQueueV2() : new RequestQueue();
        mNetwork = new BasicNetwork(new HurlStack(), context);
        mCache = new DiskBasedCache();
        mDelivery = new ExecutorDelivery();
    }

    /**
     * The instance; context may be null once Doraemon is initialised.
     */
    public static synchronized Volley instance(Context context) {
        if (sInstance == null) {
            sInstance = new Volley(context != null ? context.getApplicationContext() : Doraemon.getContext());
        }
        return sInstance;
    }

    @SuppressWarnings("rawtypes")
    public AbsRequestQueue queue() {
        return mQueue;
    }

    public Network network() {
        return mNetwork;
    }

    public Cache cache() {
        return mCache;
    }

    public ResponseDelivery delivery() {
        return mDelivery;
    }

    public UrlRewriter getUrlRewriter() {
        return mUrlRewriter;
    }

    public void setUrlRewriter(UrlRewriter urlRewriter) {
        mUrlRewriter = urlRewriter;
        mNetwork.setUrlRewriter(urlRewriter);
    }
}
