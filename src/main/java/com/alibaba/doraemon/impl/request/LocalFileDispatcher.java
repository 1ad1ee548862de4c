/*
 * Serves a request whose URL names a local file, posting a stream of that file with status 200 and
 * the file's length. It falls back to the cache only when the file does not exist. Any exception
 * during run is posted as a VolleyError instead of leaving the thread.
 */
package com.alibaba.doraemon.impl.request;

import android.net.Uri;

import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.track.StatModel;
import com.alibaba.doraemon.track.StatModelHelper;
import com.alibaba.doraemon.utils.UrlUtil;
import org.apache.http.HttpStatus;

import java.io.File;

/**
 * Runnable for performing a local file request.
 *
 */
public class LocalFileDispatcher implements Runnable {

    /** The request to service. */
    private final VolleyRequest<RequestInputStream> mRequest;

    /** For posting responses and errors. */
    private final ResponseDelivery mDelivery;

    /**
     * Creates a new local files dispatcher.
     *
     */
    public LocalFileDispatcher(VolleyRequest<RequestInputStream> request, ResponseDelivery delivery) {
        mRequest = request;
        mDelivery = delivery;

        // Stats are stamped when the dispatcher is constructed, not when run starts.
        StatModel statModel = StatModelHelper.getStatModelFromRequest(request);
        if (statModel != null) {
            statModel.dispatcherTimeStamp = System.currentTimeMillis();
            statModel.hitFrom = 4;
            statModel.protocol = 3;
        }
    }

    @Override
    public void run() {
        try {
            String url = mRequest.getUrl();
            if (url.startsWith("file:")) {
                url = Uri.parse(url).getPath();
            }
            // The request URL (a file: URL's path) is used as a filesystem path.
            File file = new File(url);
            // A missing file that the cache also lacks falls through to the post below with the
            // same path.
            if (!file.exists()) {
                boolean hit = CacheDispatcher.deliveryDataFromCache(mRequest, mDelivery);
                if (hit) {
                    Util.networkLog("LocalFileDispatcher, url deliver from cache ", UrlUtil.getDesensitizationData(mRequest.getUrl()), ",result: success");
                    RequestStatisticsPoster.notifyHitCacheSuccess(mRequest.getUrl(), (String) mRequest.getTag());
                    return;
                }
            }

            mDelivery.postResponse(mRequest, VolleyResponse.success(HttpStatus.SC_OK, OutInputStream.fromLocalFile(url), file.length(), null));

        } catch (Exception e) {
            mDelivery.postError(mRequest, new VolleyError("LocalFileDispatcher exception", e));
        }
    }

}
