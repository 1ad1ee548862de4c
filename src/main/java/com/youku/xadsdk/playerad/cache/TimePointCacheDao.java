/*
 * Requests the ad time points for a video and session, retrying on failure. sendRequest issues a
 * request of type 10000 and passes a non-null result to the listener. When a listener is given, a
 * failure goes to retryRequestAdTimePoint. It resends until the retry count of this instance
 * reaches its limit, then logs a loss event with the video id and session id.
 */
package com.youku.xadsdk.playerad.cache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alimm.xadsdk.base.model.point.SceneAdPositionInfo;
import com.alimm.xadsdk.request.builder.PlayerAdRequestInfo;
import com.youku.xadsdk.base.ut.AdUtAnalytics;
import com.youku.xadsdk.playerad.interfaces.IHttpCallback;

import java.util.HashMap;
import java.util.Map;

import unnamed.AdNetCallback;
import unnamed.AdRequestManager;

public class TimePointCacheDao extends BaseCacheDao {

    private static final String TAG = "TimePointCacheDao";
    private static final int REQUEST_TIMES_LIMIT = 3;
    private static final String DOT_FILENAME = "dot_v2.json";

    /**
     * Counts retries over the life of this object. It is not reset on success, so the limit covers
     * every request made through this instance.
     */
    private int mRequestTimes = 0;

    private String mSessionId;

    public TimePointCacheDao(@NonNull String vid, @NonNull String sessionId) {
        super(vid);
        mSessionId = sessionId;
    }

    public void sendRequest(@Nullable final ISendListener<SceneAdPositionInfo> listener) {
        requestAdTimePoint(mVid, mSessionId, new IHttpCallback<SceneAdPositionInfo>() {
            @Override
            public void onSuccess(SceneAdPositionInfo adPointsInfo, String url) {
                if (adPointsInfo != null && listener != null) {
                    listener.onResponse(adPointsInfo);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // Without a listener, a failure is neither retried nor logged.
                if (listener != null) {
                    retryRequestAdTimePoint(listener);
                }
            }
        });
    }

    private void requestAdTimePoint(String vid, String sessionId, final IHttpCallback callback) {
        AdRequestManager request = AdRequestManager.getInstance();
        PlayerAdRequestInfo playerAdRequestInfo = new PlayerAdRequestInfo();
        playerAdRequestInfo.setVid(vid).setSessionId(sessionId);
        request.request(10000, playerAdRequestInfo, new AdNetCallback() {
            @Override
            public void onSuccess(Object parsedObject, Object rawResponse, String requestUrl) {
                callback.onSuccess(parsedObject, requestUrl);
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                callback.onFailed(errorCode, errorMessage);
            }
        });

    }

    private void retryRequestAdTimePoint(final ISendListener<SceneAdPositionInfo> listener) {
        // With a limit of 3, a fresh instance makes the first request plus three retries, at most
        // four attempts, before the loss event is sent.
        if (mRequestTimes < REQUEST_TIMES_LIMIT) {
            mRequestTimes++;
            sendRequest(listener);
        } else {
            Map<String, String> params = new HashMap<String, String>(16);
            params.put("vid", mVid);
            params.put("session_id", mSessionId);
            AdUtAnalytics.getInstance().send("xad_loss", "10002", "301", params);
        }
    }

}
