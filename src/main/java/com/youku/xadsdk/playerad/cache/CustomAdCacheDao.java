/*
 * Requests the custom ad for a video and passes it to an optional listener. sendRequest builds a
 * request of type 24 from the video's session and info, and logs a request event with the video id
 * and session id. On success it logs the elapsed time and hands the result to the listener only
 * when it holds ad info.
 */
package com.youku.xadsdk.playerad.cache;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.request.builder.CustomAdRequestInfo;
import com.youku.xadsdk.base.net.ParamUtil;
import com.youku.xadsdk.base.ut.ReqUtUtils;
import com.youku.xadsdk.base.util.AdUtils;

import java.util.HashMap;

import unnamed.AdNetCallback;
import unnamed.AdRequestManager;
import unnamed.VideoInfo3;

public class CustomAdCacheDao extends BaseCacheDao {

    private static final String TAG = "CustomAdCacheDao";

    public CustomAdCacheDao(String vid) {
        super(vid);
    }

    public void sendRequest(@NonNull VideoInfo3 videoInfo, @Nullable ISendListener<AdvInfo> iSendListener) {
        sendRequestWithMama(iSendListener, videoInfo);
    }

    private void sendRequestWithMama(@Nullable final ISendListener<AdvInfo> listener, @NonNull final VideoInfo3 videoInfo) {
        // elapsedRealtime is monotonic, so the timing logged on success is not affected by
        // wall-clock changes.
        final long start = SystemClock.elapsedRealtime();
        final CustomAdRequestInfo requestInfo = new CustomAdRequestInfo();
        requestInfo.setSessionId(videoInfo.sessionId).setNeedAddCookie(true);
        requestInfo.setIndex(-1);
        ParamUtil.addVideoInfo(requestInfo, videoInfo, "SCENE_CONTEXT");
        recordReqAd(videoInfo);
        AdRequestManager.getInstance().request(24, requestInfo, new AdNetCallback() {
            @Override
            public void onSuccess(Object parsedObject, Object rawResponse, String requestUrl) {
                AdvInfo advInfo = (AdvInfo) parsedObject;
                ReqUtUtils.sendReqTimeUt(24, SystemClock.elapsedRealtime() - start);
                // When hasAdvInfo returns false, the response is dropped and the listener is not
                // called.
                if (AdUtils.hasAdvInfo(advInfo)) {
                    if (null != listener) {
                        listener.onResponse(advInfo);
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // The failure event is logged only when a listener was supplied, and the listener
                // itself is never told of the failure.
                if (null != listener) {
                    ReqUtUtils.sendReqFailUt(24, errorCode);
                }
            }
        });
    }

    private void recordReqAd(VideoInfo3 videoInfo) {
        HashMap<String, String> reqArgs = new HashMap<String, String>();
        reqArgs.put("vid", videoInfo.vid);
        reqArgs.put("session_id", videoInfo.sessionId);
        ReqUtUtils.sendReqUt(24, reqArgs);
    }


}
