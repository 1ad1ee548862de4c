/*
 * Follows the same position-driven show and display flow as CustomAdPresenter, with a state
 * machine configured from StateConfigCenter for type 24. Instead of direct exposure calls, it
 * sends show_start, show_end, show_skip and show_finish messages. init builds the state machine
 * before DAO setup and sends no request itself. Because close always sends show_end, every
 * teardown path emits it, including closeAndClearData, onChanged, onLoadFailed and the reset at
 * the start of show.
 */
package com.youku.xadsdk.playerad.custom;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.utils.LogUtils;
import com.youku.xadsdk.base.ut.AdUtUtils;
import com.youku.xadsdk.newArch.StateConfigCenter;
import com.youku.xadsdk.newArch.state.model.StateConfigModel;
import com.youku.xadsdk.playerad.common.BasePresenter;
import com.youku.xadsdk.playerad.common.PlayerAdContext;

import unnamed.VideoInfo3;

public class CustomAdPresenterV2 extends BasePresenter implements CustomAdContract.Presenter {

    private static final String TAG = "CustomAdPresenterV2";

    private CustomAdContract.Dao mCustomAdDao;
    private CustomAdContract.View mCustomAdView;

    private boolean mLoaded;
    private boolean mHasExposured;

    public CustomAdPresenterV2(@NonNull PlayerAdContext playerAdContext, @NonNull ViewGroup viewContainer) {
        super(playerAdContext, viewContainer);
        LogUtils.d(TAG, "CustomAdPresenterV2");
        mCustomAdDao = new CustomAdDaoV2(playerAdContext);
    }

    @Override
    public StateConfigModel getStateConfig() {
        // Looked up from StateConfigCenter on each call rather than cached in this presenter.
        return StateConfigCenter.getInstance().getConfig(24);
    }

    @Override
    public void init(@NonNull VideoInfo3 videoInfo, Object args) {
        if (mEnable) {
            // Must precede anything that can reach close or display, since both send messages
            // through mStateMachine.
            initStateMachine();

            // Unlike CustomAdPresenter, this presenter sends no ad request after setup.
            mCustomAdDao.setup(videoInfo, this);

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

        // Because close sends show_end, each show emits show_end first, even when no view existed
        // before.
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

        // Sent on every call, whether or not a view was actually showing.
        mStateMachine.sendMsg("show_end");
    }

    @Override
    public void onVideoPositionChange(int position, int playTime) {
        if (!mEnable || !mHasInit) {
            return;
        }

        // Same per-tick flow: build when allowed, log the exclusion otherwise, then display once
        // the view has loaded.
        if (mCustomAdDao.canShow(position)) {
            if (canShow()) {
                show();
            } else {
                recordExcludeUt();
            }

            // mIsArriveShow suppresses the loss reports below; display itself limits show_start to
            // one per material.
            if (canDisplay() && mCustomAdDao.canDisplay(position)) {
                mIsArriveShow = true;
                display();
            }
        } else {
            if (mIsShowing) {
                closeAndClearData();
            }
        }
    }

    @Override
    public void onShow() {
        // 数据加载完成
        mLoaded = true;
    }

    @Override
    public void onChanged() {
        // 切换广告素材
        close();
        // Re-arms show_start so the next material's first display sends it again.
        mHasExposured = false;
    }

    @Override
    public void onLoadFailed(int reason) {
        LogUtils.d(TAG, "onLoadFailed " + reason);
        recordLoadFailedUt(mCustomAdDao.getAdvInfo(), mCustomAdDao.getAdvItem(), mCustomAdDao.getVideoInfo(), String.valueOf(reason));
        // Through close, this also sends show_end.
        closeAndClearData();
    }

    @Override
    public void onVideoChanged() {
        // 切换视频时广告未展示
        if (!mIsArriveShow) {
            AdUtUtils.sendFloatAdLossUt(mCustomAdDao.getAdvInfo(), mCustomAdDao.getAdvItem(), mCustomAdDao.getVideoInfo(), 24, "401", "");
        }
        // Sent whether or not the ad was displayed, and before the base class handles the change.
        mStateMachine.sendMsg("show_skip");
        super.onVideoChanged();
    }

    @Override
    public void onVideoComplete() {
        // 视频播放完毕时广告未展示
        if (!mIsArriveShow) {
            AdUtUtils.sendFloatAdLossUt(mCustomAdDao.getAdvInfo(), mCustomAdDao.getAdvItem(), mCustomAdDao.getVideoInfo(), 24, "403", "");
        }
        // Sent unconditionally, like show_skip on video change.
        mStateMachine.sendMsg("show_finish");
        super.onVideoComplete();
    }

    @Override
    public void onActivityDestory() {
        // 页面销毁时广告未展示
        if (!mIsArriveShow) {
            AdUtUtils.sendFloatAdLossUt(mCustomAdDao.getAdvInfo(), mCustomAdDao.getAdvItem(), mCustomAdDao.getVideoInfo(), 24, "402", "");
        }
        // Unlike the other two hooks, no state message is sent on destroy.
        super.onActivityDestory();
    }

    private boolean canShow() {
        // Blocked while this ad shows or while type 7, 8 (controller) or 27 (context) is reported
        // showing.
        return mEnable && mDisplayAllow
                && !mIsShowing
                && !mPlayerAdContext.getSdkAdController().isAdShowing(7)
                && !mPlayerAdContext.getSdkAdController().isAdShowing(8)
                && !mPlayerAdContext.isShowing(27);
    }

    private void recordExcludeUt() {
        // First match in check order wins; for example, with 8 and 27 both showing, 101 is sent.
        int reason = -1;
        if (mPlayerAdContext.getSdkAdController().isAdShowing(7)) {
            reason = 106;
        } else if (mPlayerAdContext.getSdkAdController().isAdShowing(8)) {
            reason = 101;
        } else if (mPlayerAdContext.isShowing(27)) {
            reason = 102;
        } else if (!mDisplayAllow) {
            reason = 110;
        } else if (!mEnable) {
            reason = 113;
        } else if (mIsShowing) {
            // 该广告正在被显示
            return;
        }

        // One report per request id, tracked in mLastReqid, so repeated ticks on the same response
        // stay silent.
        if (mCustomAdDao.getAdvInfo() != null
                && !TextUtils.equals(mLastReqid, mCustomAdDao.getAdvInfo().getRequestId())) {
            mLastReqid = mCustomAdDao.getAdvInfo().getRequestId();
            AdUtUtils.sendFloatAdLossUt(mCustomAdDao.getAdvInfo(), mCustomAdDao.getAdvItem(), mCustomAdDao.getVideoInfo(), 24, String.valueOf(reason), "");
        }
    }

    private boolean canDisplay() {
        return mCustomAdView != null && mLoaded;
    }

    private void display() {
        mCustomAdView.display();
        // show_start is sent once per material until onChanged clears the flag.
        if (!mHasExposured) {
            mHasExposured = true;
            mStateMachine.sendMsg("show_start");
        }
    }

}
