/*
 * Fetches a pause ad straight over the network. sendRequest builds a request from the video info
 * given to setup and from the player context, and sends request statistics. On a non-empty reply
 * it keeps the first ad item, records its resource URL and notifies the presenter. setup must run
 * first, because without video info sendRequest does nothing; failures and empty replies are only
 * logged and counted, so the presenter hears nothing in those cases.
 */
package com.youku.xadsdk.playerad.pause;

import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.alimm.xadsdk.request.builder.PauseAdRequestInfo;
import com.youku.xadsdk.base.net.ParamUtil;
import com.youku.xadsdk.base.ut.AdUtUtils;
import com.youku.xadsdk.base.ut.ReqUtUtils;
import com.youku.xadsdk.base.util.AdUtils;
import com.youku.xadsdk.playerad.common.BaseDao;
import com.youku.xadsdk.playerad.common.PlayerAdContext;

import java.util.HashMap;

import unnamed.AdNetCallback;
import unnamed.AdRequestManager;
import unnamed.VideoInfo3;

public class PauseAdDao extends BaseDao implements PauseAdContract.Dao {

    private static final String TAG = "PauseAdDao";

    private PauseAdContract.Presenter mPresenter;
    private String mCurrentResPath;

    public PauseAdDao(@NonNull PlayerAdContext playerAdContext) {
        super(playerAdContext);
    }

    @Override
    public void setup(VideoInfo3 videoInfo, @NonNull PauseAdContract.Presenter presenter) {
        mVideoInfo = videoInfo;
        mPresenter = presenter;
    }

    @Override
    public void sendRequest() {
        LogUtils.d(TAG, "sendRequest");
        // Without video info there is no session or video id to send, so no request is made.
        if (mVideoInfo != null) {
            // Uses the monotonic clock, which wall-clock changes do not affect, so the reply
            // latency can be measured.
            final long start = SystemClock.elapsedRealtime();
            PauseAdRequestInfo request = new PauseAdRequestInfo();
            request.setSessionId(mVideoInfo.sessionId)
            .setMediaType(mPlayerAdContext.getConfig().mediaType)
            .setFullScreen(mPlayerAdContext.getPlayerController().isFullScreen())
            .setNeedAddCookie(true);
            ParamUtil.addVideoInfo(request, mVideoInfo, "PROGRAM_PAUSE");
            // An initial capacity of 16 is more than enough for the two entries.
            HashMap<String, String> commonArgs = new HashMap<>(16);
            commonArgs.put("vid", mVideoInfo.videoId);
            commonArgs.put("session_id", mVideoInfo.sessionId);
            ReqUtUtils.sendReqUt(10, commonArgs);
            // When the callback fires, onResponse reads the current mVideoInfo and mPresenter, not
            // the ones that were set when the request was sent.
            AdRequestManager.getInstance().request(10, request, new AdNetCallback() {
                @Override
                public void onSuccess(Object advInfo, Object rawResponse, String requestUrl) {
                    AdvInfo ai = (AdvInfo) advInfo;
                    final long now = SystemClock.elapsedRealtime();
                    // Example: a request started at 1000 ms and answered at 1350 ms gives a
                    // duration of 350 ms.
                    final long duration = now - start;
                    ReqUtUtils.sendReqTimeUt(10, duration);
                    // The timing is sent before this check, so even replies without ad info are
                    // timed; those replies are then dropped without telling the presenter.
                    if (AdUtils.hasAdvInfo(ai)) {
                        onResponse(ai);
                    }
                }

                @Override
                public void onFailed(int error, String msg) {
                    LogUtils.d(TAG, "Failed to sendRequest, " + error);
                    ReqUtUtils.sendReqFailUt(10, error);
                }
            });
        }
    }

    @Override
    public String getResPath() {
        return mCurrentResPath;
    }

    private void onResponse(AdvInfo info) {
        LogUtils.d(TAG, "onResponse");
        mAdvInfo = info;
        // Only the first item of the list is used.
        mAdvItem = mAdvInfo.getAdvItemList().get(0);
        mAdvItem.setType(10);
        // The media type is stored as a string in the item's extend map, so a media type of 2
        // becomes "2".
        mAdvItem.putExtend("media_type", String.valueOf(mPlayerAdContext.getConfig().mediaType));
        AdUtUtils.sendNodeUt("xad_node", mAdvInfo, mVideoInfo, 10);
        // The path is stored before the presenter is notified, so getResPath() already returns it
        // during onResponse.
        mCurrentResPath = mAdvItem.getResUrl();
        mPresenter.onResponse();
    }
}
