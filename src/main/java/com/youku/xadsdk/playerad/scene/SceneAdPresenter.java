/*
 * Controls the scene ad, which is reported under type 23, from playback position ticks. The Dao
 * decides from each position whether a request is due and whether the show window is reached; this
 * presenter adds player-side checks before requesting or showing. In the window the ad is shown
 * through a new SceneAdNativeView, or a loss report with an exclusion reason is sent. Leaving the
 * window while showing clears the view and the Dao data. Video change, completion and activity
 * destruction send a loss report if the window was never reached.
 */
package com.youku.xadsdk.playerad.scene;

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

public class SceneAdPresenter extends BasePresenter implements SceneAdContract.Presenter {
    private static final String TAG = "SceneAdPresenter";
    private SceneAdContract.Dao mSceneAdDao;
    private SceneAdContract.View mSceneAdView;
    /**
     * Result of the Dao's canShow for the latest tick, returned by canShowScene.
     */
    private boolean mCanShowScene;

    public SceneAdPresenter(@NonNull PlayerAdContext playerAdContext, @NonNull ViewGroup viewContainer) {
        super(playerAdContext, viewContainer);
        mSceneAdDao = new SceneAdDao(playerAdContext);
    }

    @Override
    public void init(VideoInfo3 videoInfo, Object data) {
        // When disabled, the Dao is not set up and mHasInit stays false, so every position tick is
        // ignored.
        if (mEnable) {
            mSceneAdDao.setup(videoInfo, SceneAdPresenter.this);
            mHasInit = true;
        }
    }

    @Override
    public void release() {
        super.release();
        mSceneAdDao.release();
    }

    @Override
    public void close() {
        LogUtils.d(TAG, "close");
        // With no view, this only clears mIsShowing.
        mIsShowing = false;
        if (mSceneAdView != null) {
            mSceneAdView.release();
        }
        mSceneAdView = null;
    }

    @Override
    public void show() {
        LogUtils.d(TAG, "show");
        // 显示前保证界面图片都清理掉
        close();
        // Set after close(), because close resets mIsShowing to false.
        mIsShowing = true;
        // A new view is built for each show from the Dao's current ad. Its onShow callback later
        // starts exposure tracking.
        mSceneAdView = new SceneAdNativeView(mPlayerAdContext.getContext(),
                mViewContainer, mSceneAdDao.getAdvInfo(), mSceneAdDao.getAdvItem(), this);
        mSceneAdView.show();
    }

    @Override
    public void closeAndClearData() {
        close();
        // Unlike close, this also closes the Dao, which holds the ad data.
        mSceneAdDao.close();
    }

    @Override
    public void onVideoPositionChange(int position, int playTime) {
        if (mEnable && mHasInit) {
            // 先判断时间点，满足条件再判断当前是否可发请求
            if (mSceneAdDao.canSendRequest(position, playTime) && canSendRequest()) {
                // The Dao's timing check runs first, so the player checks and their reports only
                // happen at request points.
                mSceneAdDao.sendRequest(position, playTime);
            }

            // 时间点满足，表示已经够显示条件了
            mCanShowScene = mSceneAdDao.canShow(position);
            if (mCanShowScene) {
                // Set as soon as the window is reached, even when the ad is blocked. This
                // suppresses the later loss reports on video change, completion and destroy.
                mIsArriveShow = true;
                if (canShow()) {
                    show();
                } else {
                    recordExcludeUt();
                }
            } else {
                // When the window is left, the ad is torn down only if it is showing; otherwise
                // nothing happens.
                if (mIsShowing) {
                    closeAndClearData();
                }
            }
        }
    }

    @Override
    public boolean canShowScene() {
        return mCanShowScene;
    }

    @Override
    public void onScreenModeChange(boolean isFull) {
        if (mSceneAdView != null) {
            mSceneAdView.onScreenModeChange();
        }
    }

    @Override
    public void onVideoStart() {
        if (mSceneAdView != null) {
            mSceneAdView.onVideoStart();
        }
    }

    @Override
    public void onVideoChanged() {
        // Reports a loss only if the show window was never reached; the base handling runs either
        // way.
        if (!mIsArriveShow) {
            AdUtUtils.sendFloatAdLossUt(mSceneAdDao.getAdvInfo(), mSceneAdDao.getAdvItem(),
                    mSceneAdDao.getVideoInfo(), 23,
                    "401", "");
        }
        super.onVideoChanged();
    }

    @Override
    public void onVideoComplete() {
        if (!mIsArriveShow) {
            AdUtUtils.sendFloatAdLossUt(mSceneAdDao.getAdvInfo(), mSceneAdDao.getAdvItem(),
                    mSceneAdDao.getVideoInfo(), 23,
                    "403", "");
        }
        super.onVideoComplete();
    }

    @Override
    public void onActivityDestory() {
        if (!mIsArriveShow) {
            AdUtUtils.sendFloatAdLossUt(mSceneAdDao.getAdvInfo(), mSceneAdDao.getAdvItem(),
                    mSceneAdDao.getVideoInfo(), 23,
                    "402", "");
        }
        super.onActivityDestory();
    }

    @Override
    public void onShow() {
        LogUtils.d(TAG, "onShow");
        // Exposure starts when the view reports it is shown, not when show() is called.
        ExposeWrapper.getInstance().exposeStart(mSceneAdDao.getAdvItem(), mSceneAdDao.getVideoInfo(),
                true);
    }

    @Override
    public void onChanged() {
        LogUtils.d(TAG, "onChanged");
        // Releases only the view; the Dao is not closed.
        close();
    }

    @Override
    public void onLoadFailed(int errorCode) {
        LogUtils.d(TAG, "onLoadFailed " + errorCode);
        // The report reads the Dao's ad before closeAndClearData closes the Dao.
        recordLoadFailedUt(mSceneAdDao.getAdvInfo(), mSceneAdDao.getAdvItem(),
                mSceneAdDao.getVideoInfo(), String.valueOf(errorCode));
        closeAndClearData();
    }

    /**
     * Returns true only for non-null video info that is not politically forbidden, has a non-empty
     * vid, and while ads 7 and 8 are not showing. A forbidden video records a miss error at the
     * current play position. An empty vid sends a request report carrying that vid and the session
     * id.
     */
    private boolean canSendRequest() {
        boolean ret = false;
        VideoInfo3 seriesVideoInfo = mSceneAdDao.getVideoInfo();
        if (seriesVideoInfo != null) {
            if (AdUtils.isForbiddenByPolitics(seriesVideoInfo.types)) {
                ErrorUtUtils.recordMissAdError(23, seriesVideoInfo,
                        "6400",
                        mPlayerAdContext.getPlayerController().getCurrentPosition());

            } else if (TextUtils.isEmpty(seriesVideoInfo.vid)) {
                HashMap<String, String> args = new HashMap<>(16);
                args.put("vid", seriesVideoInfo.vid);
                args.put("session_id", seriesVideoInfo.sessionId);
                ReqUtUtils.sendReqUt(23, args);

            } else if (!mPlayerAdContext.getSdkAdController().isAdShowing(7)
                    && !mPlayerAdContext.getSdkAdController().isAdShowing(8)) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Same blocking checks as recordExcludeUt, plus the ad must not already be showing.
     */
    private boolean canShow() {
        return !mIsShowing && mDisplayAllow
                && !mPlayerAdContext.getSdkAdController().isAdShowing(7)
                && !mPlayerAdContext.getSdkAdController().isAdShowing(8)
                && !mPlayerAdContext.isShowing(27);
    }

    /**
     * Takes the first blocking cause in fixed order: display not allowed, ad 7, ad 8, then context
     * showing 27. If none applies and the ad is showing, nothing is sent. If none applies and it
     * is not showing, -1 is sent.
     */
    private void recordExcludeUt() {
        int reason = -1;
        if (!mDisplayAllow) {
            reason = 110;
        } else if (mPlayerAdContext.getSdkAdController().isAdShowing(7)) {
            reason = 106;
        } else if (mPlayerAdContext.getSdkAdController().isAdShowing(8)) {
            reason = 101;
        } else if (mPlayerAdContext.isShowing(27)) {
            reason = 102;
        } else if (mIsShowing) {
            return;
        }

        // 同一请求只上报一次
        if (mSceneAdDao.getAdvInfo() != null && !TextUtils.equals(mLastReqid, mSceneAdDao.getAdvInfo().getRequestId())) {
            // Remembering the request id makes repeated blocked ticks report once per request.
            // E.g. ten blocked ticks on one request give one report, and a new request id reports
            // again. A null AdvInfo reports nothing.
            mLastReqid = mSceneAdDao.getAdvInfo().getRequestId();
            AdUtUtils.sendFloatAdLossUt(mSceneAdDao.getAdvInfo(), mSceneAdDao.getAdvItem(),
                    mSceneAdDao.getVideoInfo(), 23, String.valueOf(reason), "");
        }
    }
}
