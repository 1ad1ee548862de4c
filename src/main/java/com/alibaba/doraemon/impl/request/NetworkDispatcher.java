/*
 * Runs one request on the worker thread: serve it from the cache if possible, otherwise perform it
 * through the Network, parse the result here and post it through ResponseDelivery. Read-cache-only
 * requests end with an error on a miss. Requests cancelled before the network step finish without
 * any delivery. The StatModel taken from the request, when present, receives timestamps and source
 * values along the way.
 */
package com.alibaba.doraemon.impl.request;

import android.annotation.TargetApi;
import android.net.TrafficStats;
import android.os.Build;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.RequestEnv;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.track.StatModel;
import com.alibaba.doraemon.track.StatModelHelper;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.UrlUtil;

public class NetworkDispatcher implements Runnable {

   
    /** The request to service. */
    private final VolleyRequest<?> mRequest;
    private final Request mRequestClient;

    /** The network interface for processing request. */
    private final Network mNetwork;

    /** The cache to write to. */
    private final Cache mCache;

    /** For posting responses and errors. */
    private final ResponseDelivery mDelivery;

    private boolean mIsFromImageRequest = false;

    private StatModel mStatModel;
    /**
     * Creates a new network dispatcher.
     *
     * @param request
     *            Request to run.
     * @param requestClient
     *            Client-side request.
     * @param network
     *            Network interface to use for performing request.
     * @param cache
     *            Cache interface to use for writing responses to cache.
     * @param delivery
     *            Delivery mechanism for posting responses and errors.
     */
    public NetworkDispatcher(VolleyRequest<?> request, Request requestClient, Network network, Cache cache,
                             ResponseDelivery delivery) {
        this.mRequest = request;
        this.mRequestClient = requestClient;
        this.mNetwork = network;
        this.mCache = cache;
        this.mDelivery = delivery;
        this.mStatModel = StatModelHelper.getStatModelFromRequest(request);
        if (mStatModel != null) {
            mStatModel.protocol = 1;
            mStatModel.dispatcherTimeStamp = System.currentTimeMillis();
        }
    }

    public void isFromImageRequest(boolean isFromImageRequest) {
        mIsFromImageRequest = isFromImageRequest;
    }

    /**
     * Sets this thread's TrafficStats tag from the request so socket traffic on the thread is
     * counted under it; the platform check skips the call below API level 14, where the method
     * does not exist.
     */
    @TargetApi(14)
    private void addTrafficStatsTag(VolleyRequest<?> request) {
        // Tag the request (if API >= 14)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            TrafficStats.setThreadStatsTag(request.getTrafficStatsTag());
        }
    }

    @Override
    public void run() {
        final String uri = mRequest.getUrl();
        final String bizId = (String) mRequest.getTag();
        // The cache is tried first for every request, even before the cancel check; a hit ends run
        // here.
        if (CacheDispatcher.deliveryDataFromCache(mRequest, mDelivery)) {
            if (mStatModel != null) {
                mStatModel.hitFrom = 4;
            }
            Util.networkLog("networkDispatcher, url deliver from cache ", UrlUtil.getDesensitizationData(mRequest.getUrl()), ",result: success");
            RequestStatisticsPoster.notifyHitCacheSuccess(uri, bizId);
        } else {

            RequestStatisticsPoster.notifyHitCacheFailed(uri, bizId);
            // On a miss, a read-cache-only request gets an error and never reaches the network.
            if (mRequest.getRequest().isReadCacheOnly()) {
                Util.networkLog("networkDispatcher, url deliver from cache failed ", UrlUtil.getDesensitizationData(mRequest.getUrl()), ",result: success");
                mDelivery.postError(mRequest, new VolleyError(new Exception("no hit cache!")));
                return;
            }
            if (mStatModel != null) {
                mStatModel.hitFrom = 5;
            }

            VolleyRequest<?> request = mRequest;
            try {
                request.addMarker("network-queue-take");

                // If the request was cancelled already, do not perform the
                // network request.
                if (request.isCanceled()) {
                    Util.networkLog("networkDispatcher, url deliver from cache canceled ", UrlUtil.getDesensitizationData(mRequest.getUrl()), ",result: success");
                    // The request is finished with this marker and run returns without posting a
                    // response or error.
                    request.finish("network-discard-cancelled");
                    return;
                }

                addTrafficStatsTag(request);

                // Perform the network request.
                if (mNetwork instanceof BasicNetwork) {
                    ((BasicNetwork) mNetwork).isFromImageRequest(RequestEnv.isImageCacheClient(mRequest.getCacheClient()));
                }
                NetworkResponse networkResponse = mNetwork.performRequest(request);
                request.addMarker("network-http-complete");


                // Parse the response here on the worker thread.
                VolleyResponse<?> response = request.parseNetworkResponse(networkResponse);
                request.addMarker("network-parse-complete");

                // Post the response back.
                request.markDelivered();
                if (response.isSuccess()) {
                    Util.networkLog("networkDispatcher, url ", UrlUtil.getDesensitizationData(request.getUrl()), ",result: success");
                } else {
                    Util.networkLog("networkDispatcher, url ", UrlUtil.getDesensitizationData(request.getUrl()),
                            ",result: failed", (response.error == null? "":response.error.toString()));
                }
                if (mStatModel != null) {
                    mStatModel.endSegmentTimeStamp = System.currentTimeMillis();
                }

                // A failed parse is still posted as a response here, not through postError; the
                // response carries its own error.
                mDelivery.postResponse(request, response);

            } catch (VolleyError volleyError) {
                DoraemonLog.outLogError("", CommonUtils.getAppendString(UrlUtil.getDesensitizationData(request.getUrl()), ", VolleyError:", CommonUtils.getStackMsg(volleyError)));
                parseAndDeliverNetworkError(request, volleyError);
            } catch (Exception e) {
                DoraemonLog.outLogError("", CommonUtils.getAppendString(UrlUtil.getDesensitizationData(request.getUrl()), ", exception:", CommonUtils.getStackMsg(e)));
                VolleyLog.e(e, "Unhandled exception %s", e.toString());
                mDelivery.postError(request, new VolleyError("NetworkDispatcher Unhandled exception", e));
            }
        }
    }

    /**
     * Posts whatever parseNetworkError returns, which may differ from the incoming error.
     */
    private void parseAndDeliverNetworkError(VolleyRequest<?> request, VolleyError error) {
        error = request.parseNetworkError(error);

        mDelivery.postError(request, error);
    }

}
