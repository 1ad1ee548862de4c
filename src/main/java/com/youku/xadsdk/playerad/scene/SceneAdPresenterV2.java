/*
 * Runs the same position-driven request and show flow as the scene presenter. It also reports each
 * lifecycle step to a state machine configured from StateConfigCenter under 23. show_ready is sent
 * when the view reports it is shown, and show_end when an existing view is closed. show_skip is
 * sent when data is cleared or the video changes, and show_finish when the video completes. onShow
 * only sends the state message and starts no exposure.
 */
package com.youku.xadsdk.playerad.scene;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.utils.LogUtils;
import com.youku.xadsdk.base.ut.AdUtUtils;
import com.youku.xadsdk.base.ut.ErrorUtUtils;
import com.youku.xadsdk.base.ut.ReqUtUtils;
import com.youku.xadsdk.base.util.AdUtils;
import com.youku.xadsdk.newArch.StateConfigCenter;
import com.youku.xadsdk.newArch.state.model.StateConfigModel;
import com.youku.xadsdk.playerad.common.BasePresenter;
import com.youku.xadsdk.playerad.common.PlayerAdContext;

import unnamed.VideoInfo3;

public class SceneAdPresenterV2 extends BasePresenter implements SceneAdContract.Presenter {
    private static final String TAG = "SceneAdPresenterV2";
    private SceneAdContract.Dao mSceneAdDao;
    private SceneAdContract.View mSceneAdView;
    private boolean mCanShowScene;

    public SceneAdPresenterV2(@NonNull PlayerAdContext playerAdContext, @NonNull ViewGroup viewContainer) {
        super(playerAdContext, viewContainer);
        LogUtils.d(TAG, "SceneAdPresenterV2");
        // SceneAdDaoV2 supplies request timing, show windows and ad data.
        mSceneAdDao = new SceneAdDaoV2(playerAdContext);
    }

    @Override
    public StateConfigModel getStateConfig() {
        // Fetched on every call from the shared StateConfigCenter instance.
        return StateConfigCenter.getInstance().getConfig(23);
    }

    @Override
    public void init(VideoInfo3 videoInfo, Object data) {
        if (mEnable) {
            // The state machine is set up before the Dao and before mHasInit lets ticks reach show
            // and close, both of which send messages to it.
            initStateMachine();
            mSceneAdDao.setup(videoInfo, SceneAdPresenterV2.this);
            mHasInit = true;
        }
    }

    @Override
    public void closeAndClearData() {
        close();
        mSceneAdDao.close();
        LogUtils.d(TAG, "closeAndClearData:show_skip");
        // Sent after close, so clearing a shown ad sends show_end and then show_skip; without a
        // view, only show_skip is sent.
        mStateMachine.sendMsg("show_skip");
    }

    @Override
    public void release() {
        super.release();
        mSceneAdDao.release();
    }

    @Override
    public void close() {
        LogUtils.d(TAG, "close");
        mIsShowing = false;
        if (mSceneAdView != null) {
            mSceneAdView.release();
            // show_end is sent only when a view existed, so repeated close calls send it at most
            // once per shown view.
            mStateMachine.sendMsg("show_end");
        }
        mSceneAdView = null;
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
                // Set as soon as the window is reached, even when blocked. This suppresses later
                // loss reports on change, completion and destroy.
                mIsArriveShow = true;
                if (canShow()) {
                    show();
                } else {
                    recordExcludeUt();
                }
            } else {
                if (mIsShowing) {
                    // Leaving the window while showing clears both the view and the Dao, and sends
                    // show_end and show_skip.
                    closeAndClearData();
                }
            }
        }
    }

    @Override
    public void onScreenModeChange(boolean isFull) {
        if (mSceneAdView != null) {
            mSceneAdView.onScreenModeChange();
        }
    }

    @Override
    public boolean canShowScene() {
        return mCanShowScene;
    }

    @Override
    public void show() {
        LogUtils.d(TAG, "show");
        // 显示前保证界面图片都清理掉
        close();
        // Set after close(), because close resets mIsShowing to false.
        mIsShowing = true;
        // A new view per show; its callbacks return to onShow and onLoadFailed.
        mSceneAdView = new SceneAdNativeView(mPlayerAdContext.getContext(),
                mViewContainer, mSceneAdDao.getAdvInfo(), mSceneAdDao.getAdvItem(), this);
        mSceneAdView.show();
    }

    @Override
    public void onVideoChanged() {
        if (!mIsArriveShow) {
            AdUtUtils.sendFloatAdLossUt(mSceneAdDao.getAdvInfo(), mSceneAdDao.getAdvItem(),
                    mSceneAdDao.getVideoInfo(), 23,
                    "401", "");
        }
        // show_skip is sent whether or not the window was reached, before the base handling.
        mStateMachine.sendMsg("show_skip");
        super.onVideoChanged();
    }

    @Override
    public void onVideoComplete() {
        if (!mIsArriveShow) {
            AdUtUtils.sendFloatAdLossUt(mSceneAdDao.getAdvInfo(), mSceneAdDao.getAdvItem(),
                    mSceneAdDao.getVideoInfo(), 23,
                    "403", "");
        }
        // show_finish follows any loss report and precedes the base completion handling.
        mStateMachine.sendMsg("show_finish");
        super.onVideoComplete();
    }

    @Override
    public void onActivityDestory() {
        if (!mIsArriveShow) {
            AdUtUtils.sendFloatAdLossUt(mSceneAdDao.getAdvInfo(), mSceneAdDao.getAdvItem(),
                    mSceneAdDao.getVideoInfo(), 23,
                    "402", "");
        }
        // No state message is sent on activity destruction.
        super.onActivityDestory();
    }

    @Override
    public void onShow() {
        LogUtils.d(TAG, "onShow");
        mStateMachine.sendMsg("show_ready");
    }

    @Override
    public void onLoadFailed(int errorCode) {
        LogUtils.d(TAG, "onLoadFailed " + errorCode);
        // The report reads the Dao's ad before closeAndClearData closes it and sends its state
        // messages.
        recordLoadFailedUt(mSceneAdDao.getAdvInfo(), mSceneAdDao.getAdvItem(),
                mSceneAdDao.getVideoInfo(), String.valueOf(errorCode));
        closeAndClearData();
    }

    @Override
    public void onChanged() {
        LogUtils.d(TAG, "onChanged");
        // Clears the view and the Dao, and sends show_skip.
        closeAndClearData();
    }

    /**
     * Same checks as the scene presenter. An empty vid records a player ad request with a null
     * third argument instead of building a report map.
     */
    private boolean canSendRequest() {
        boolean ret = false;
        VideoInfo3 sVideoInfo = mSceneAdDao.getVideoInfo();
        if (sVideoInfo != null) {
            if (AdUtils.isForbiddenByPolitics(sVideoInfo.types)) {
                ErrorUtUtils.recordMissAdError(23, sVideoInfo,
                        "6400",
                        mPlayerAdContext.getPlayerController().getCurrentPosition());
            } else if (TextUtils.isEmpty(sVideoInfo.vid)) {
                ReqUtUtils.recordPlayerAdRequest(23, sVideoInfo, null);
            } else if (!mPlayerAdContext.getSdkAdController().isAdShowing(7)
                    && !mPlayerAdContext.getSdkAdController().isAdShowing(8)) {
                ret = true;
            }
        }
        return ret;
    }

    private boolean canShow() {
        // Same blocking checks as recordExcludeUt, plus the ad must not already be showing.
        return !mIsShowing && mDisplayAllow && !mPlayerAdContext.getSdkAdController().isAdShowing(7)
                && !mPlayerAdContext.getSdkAdController().isAdShowing(8)
                && !mPlayerAdContext.isShowing(27);
    }

    /**
     * Takes the first blocking cause in fixed order. If none applies, nothing is sent while
     * showing, and -1 is sent otherwise.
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
            // Reports at most once per request id; a null AdvInfo reports nothing.
            mLastReqid = mSceneAdDao.getAdvInfo().getRequestId();
            AdUtUtils.sendFloatAdLossUt(mSceneAdDao.getAdvInfo(), mSceneAdDao.getAdvItem(),
                    mSceneAdDao.getVideoInfo(), 23, String.valueOf(reason), "");
        }
    }
}
