/*
 * Drives a player overlay ad from playback progress. When enabled, init hands the video to the DAO
 * and sends a request if the video passes canSendRequest. On each position tick, the DAO decides
 * whether the position is inside the ad's window. Inside it, a view is built (show) when no
 * conflicting ad is up, and made visible (display) once the view reports loaded content through
 * onShow. Outside it, a showing ad is torn down and the DAO data cleared. mLoaded and
 * mHasExposured link the view callbacks to the tick loop so exposure starts once per ad material.
 */
package com.youku.xadsdk.playerad.custom;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.utils.LogUtils;
import com.youku.xadsdk.base.expose.ExposeWrapper;
import com.youku.xadsdk.base.ut.AdUtUtils;
import com.youku.xadsdk.base.ut.ErrorUtUtils;
import com.youku.xadsdk.base.ut.ReqUtUtils;
import com.youku.xadsdk.base.util.AdUtils;
import com.youku.xadsdk.playerad.common.BasePresenter;
import com.youku.xadsdk.playerad.common.PlayerAdContext;

import java.util.HashMap;

import unnamed.VideoInfo3;

public class CustomAdPresenter extends BasePresenter implements CustomAdContract.Presenter {

    private static final String TAG = "CustomAdPresenter";

    private CustomAdContract.Dao mCustomAdDao;
    private CustomAdContract.View mCustomAdView;

    /**
     * Set by onShow when the view's content is ready and cleared by close, so every rebuilt view
     * must load again before display can run.
     */
    private boolean mLoaded;
    /**
     * Only onChanged clears this, so leaving the window and re-entering rebuilds the view without
     * a second exposeStart for the same material.
     */
    private boolean mHasExposured;

    public CustomAdPresenter(@NonNull PlayerAdContext playerAdContext, @NonNull ViewGroup viewContainer) {
        super(playerAdContext, viewContainer);
        mCustomAdDao = new CustomAdDao(playerAdContext);
    }

    @Override
    public void init(VideoInfo3 videoInfo, Object args) {
        // When disabled, nothing is set up and mHasInit is not set here, so onVideoPositionChange
        // returns at its first check.
        if (mEnable) {
            mCustomAdDao.setup(videoInfo, this);

            // Setup must come first because sendRequest reads the video info back from the DAO.
            sendRequest();

            mHasInit = true;
        }
    }

    @Override
    public void release() {
        super.release();
        mCustomAdDao.release();
    }

    @Override
    public void closeAndClearData() {
        close();
        mCustomAdDao.close();
    }

    @Override
    public void show() {
        LogUtils.d(TAG, "show");

        // Releasing any previous view keeps at most one view in the container; close also clears
        // mLoaded, so the new view must call onShow before it can be displayed.
        close();

        mIsShowing = true;

        mCustomAdView = new CustomAdNativeView(mPlayerAdContext.getContext(), mViewContainer,
                mCustomAdDao.getAdvInfo(), mCustomAdDao.getAdvItem(), mCustomAdDao.getResPath(), this);
        mCustomAdView.show();
    }

    @Override
    public void close() {
        mIsShowing = false;

        if (mCustomAdView != null) {
            mCustomAdView.release();
        }
        mCustomAdView = null;

        mLoaded = false;
    }

    @Override
    public void onVideoPositionChange(int position, int playTime) {
        if (!mEnable || !mHasInit) {
            return;
        }

        // Runs on every tick. For example, once the ad is showing, a later tick fails canShow only
        // on mIsShowing, and recordExcludeUt returns without reporting.
        if (mCustomAdDao.canShow(position)) {
            if (canShow()) {
                show();
            } else {
                recordExcludeUt();
            }

            // This can run on every tick inside the window; the mHasExposured check in display
            // keeps exposure to a single start, and mIsArriveShow suppresses the loss reports in
            // the lifecycle hooks.
            if (canDisplay() && mCustomAdDao.canDisplay(position)) {
                mIsArriveShow = true;
                display();
            }
        } else {
            if (mIsShowing) {
                // Only a showing ad is torn down, so ticks outside the window with nothing shown
                // do nothing.
                closeAndClearData();
            }
        }
    }

    @Override
    public void onScreenModeChange(boolean isFullScreen) {
        if (mCustomAdView != null) {
            mCustomAdView.onScreenModeChange();
        }
    }

    @Override
    public void onShow() {
        mLoaded = true;
    }

    @Override
    public void onChanged() {
        // A fresh material drops the current view and re-arms exposure; the next in-window tick
        // rebuilds the view.
        close();

        mHasExposured = false;
    }

    @Override
    public void onLoadFailed(int reason) {
        LogUtils.d(TAG, "onLoadFailed " + reason);

        recordLoadFailedUt(mCustomAdDao.getAdvInfo(), mCustomAdDao.getAdvItem(), mCustomAdDao.getVideoInfo(), String.valueOf(reason));
        // The reason goes out with the failure event before view and DAO data are dropped.
        closeAndClearData();
    }

    @Override
    public void onVideoChanged() {
        // A loss is reported only if display never ran; the code is 401 here, 403 on completion
        // and 402 on destroy.
        if (!mIsArriveShow) {
            AdUtUtils.sendFloatAdLossUt(mCustomAdDao.getAdvInfo(), mCustomAdDao.getAdvItem(), mCustomAdDao.getVideoInfo(), 24, "401", "");
        }
        super.onVideoChanged();
    }

    @Override
    public void onVideoComplete() {
        if (!mIsArriveShow) {
            AdUtUtils.sendFloatAdLossUt(mCustomAdDao.getAdvInfo(), mCustomAdDao.getAdvItem(), mCustomAdDao.getVideoInfo(), 24, "403", "");
        }
        super.onVideoComplete();
    }

    @Override
    public void onActivityDestory() {
        if (!mIsArriveShow) {
            AdUtUtils.sendFloatAdLossUt(mCustomAdDao.getAdvInfo(), mCustomAdDao.getAdvItem(), mCustomAdDao.getVideoInfo(), 24, "402", "");
        }
        super.onActivityDestory();
    }


    /**
     * 发送广告请求
     */
    private void sendRequest() {
        VideoInfo3 videoInfo = mCustomAdDao.getVideoInfo();

        if (!canSendRequest(videoInfo)) {
            return;
        }

        mCustomAdDao.sendRequest(videoInfo.vid);
    }

    private boolean canSendRequest(VideoInfo3 videoInfo) {
        boolean result = false;

        // A null video returns false silently. A forbidden type records a miss error, and an empty
        // vid sends a request event carrying vid and session id instead of requesting. Otherwise
        // the result is mEnable.
        if (videoInfo != null) {
            if (AdUtils.isForbiddenByPolitics(videoInfo.types)) {
                ErrorUtUtils.recordMissAdError(24, videoInfo, "6400", 0L);
            } else if (TextUtils.isEmpty(videoInfo.vid)) {
                HashMap<String, String> extendMap = new HashMap<>(16);
                extendMap.put("vid", videoInfo.vid);
                extendMap.put("session_id", videoInfo.sessionId);
                ReqUtUtils.sendReqUt(24, extendMap);
            } else {
                result = mEnable;
            }
        }

        return result;
    }

    private boolean canShow() {
        // Blocked while this ad is already showing or while the controller reports type 7 or 8, or
        // the context reports type 27, as showing.
        return mEnable && mDisplayAllow
                && !mIsShowing
                && !mPlayerAdContext.getSdkAdController().isAdShowing(7)
                && !mPlayerAdContext.getSdkAdController().isAdShowing(8)
                && !mPlayerAdContext.isShowing(27);
    }

    private void recordExcludeUt() {
        // The code comes from the first matching condition in check order; for example, with types
        // 7 and 8 both showing, 106 is sent.
        int loss = -1;
        if (mPlayerAdContext.getSdkAdController().isAdShowing(7)) {
            loss = 106;
        } else if (mPlayerAdContext.getSdkAdController().isAdShowing(8)) {
            loss = 101;
        } else if (mPlayerAdContext.isShowing(27)) {
            loss = 102;
        } else if (!mDisplayAllow) {
            loss = 110;
        } else if (!mEnable) {
            loss = 113;
        } else if (mIsShowing) {
            return;
        }

        // Reports at most once per request id: mLastReqid holds the last reported id, so repeated
        // ticks for the same response send nothing new.
        if (mCustomAdDao.getAdvInfo() != null
                && !TextUtils.equals(mLastReqid, mCustomAdDao.getAdvInfo().getRequestId())) {
            mLastReqid = mCustomAdDao.getAdvInfo().getRequestId();
            AdUtUtils.sendFloatAdLossUt(mCustomAdDao.getAdvInfo(), mCustomAdDao.getAdvItem(), mCustomAdDao.getVideoInfo(), 24, String.valueOf(loss), "");
        }
    }

    private boolean canDisplay() {
        return mCustomAdView != null && mLoaded;
    }

    private void display() {
        // The view is shown on every call, but exposure starts only once until onChanged re-arms
        // it.
        mCustomAdView.display();
        if (!mHasExposured) {
            mHasExposured = true;
            ExposeWrapper.getInstance().exposeStart(mCustomAdDao.getAdvItem(), mCustomAdDao.getVideoInfo(), false);
        }
    }

}
