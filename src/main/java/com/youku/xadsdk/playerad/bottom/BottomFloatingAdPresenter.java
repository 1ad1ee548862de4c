/*
 * Drives the bottom floating ad from the play position. When the presenter is enabled, init hands
 * the ad info and time window to the data layer. Each position update then asks the data layer
 * whether the position is in the window. On entry it creates and shows a new view, and on exit it
 * closes the view and clears the window. The view reports back through onShow, which starts
 * exposure, and onLoadFailed, which records a loss event and clears everything. mIsShowing is true
 * exactly while a view is held.
 */
package com.youku.xadsdk.playerad.bottom;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.point.FloatAdLocInfo;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.youku.xadsdk.base.expose.ExposeWrapper;
import com.youku.xadsdk.base.ut.AdUtUtils;
import com.youku.xadsdk.playerad.common.BasePresenter;
import com.youku.xadsdk.playerad.common.PlayerAdContext;

import unnamed.VideoInfo3;

/**
 * 底部浮层广告Presenter
 */
public class BottomFloatingAdPresenter extends BasePresenter implements BottomFloatingAdContract.Presenter {

    private static final String TAG = "BottomFloatingAdPresenter";

    private BottomFloatingAdContract.Dao mBottomFloatingAdDao;
    private BottomFloatingAdContract.View mBottomFloatingAdView;

    public BottomFloatingAdPresenter(@NonNull PlayerAdContext playerAdContext, @NonNull ViewGroup viewContainer) {
        super(playerAdContext, viewContainer);
        mBottomFloatingAdDao = new BottomFloatingAdDao(playerAdContext);
    }

    @Override
    public void init(VideoInfo3 videoInfo, Object data) {
        if (mEnable) {
            mBottomFloatingAdDao.setup(videoInfo, this);
            // data must be a BottomFloatingData. Any other type throws ClassCastException, and null
            // throws NullPointerException.
            BottomFloatingData bottomFloatingData = (BottomFloatingData) data;
            mBottomFloatingAdDao.setData(bottomFloatingData.mAdvInfo, bottomFloatingData.mTimePoint);
            // Position updates are ignored until this flag is set.
            mHasInit = true;
        }
    }

    @Override
    public void release() {
        super.release();
        mBottomFloatingAdDao.release();
        mHasInit = false;
    }

    @Override
    public void close() {
        mIsShowing = false;
        if (mBottomFloatingAdView != null) {
            mBottomFloatingAdView.release();
        }
        mBottomFloatingAdView = null;
    }

    @Override
    public void closeAndClearData() {
        close();
        // Clearing the data layer's window means the ad does not come back until init supplies new
        // data.
        mBottomFloatingAdDao.close();
    }

    @Override
    public void show() {
        LogUtils.d(TAG, "show");
        // Any earlier view is released first, so at most one view is held at a time.
        close();
        mIsShowing = true;
        mBottomFloatingAdView = new BottomFloatingAdNativeView(mPlayerAdContext.getContext(), mViewContainer, mBottomFloatingAdDao.getAdvInfo(), mBottomFloatingAdDao.getAdvItem(), this);
        mBottomFloatingAdView.show();
    }

    @Override
    public void onScreenModeChange(boolean isFullScreen) {
        if (mBottomFloatingAdView != null) {
            mBottomFloatingAdView.onScreenModeChange();
        }
    }

    @Override
    public void onVideoPositionChange(int position, int playTime) {
        if (mEnable && mHasInit) {
            if (mBottomFloatingAdDao.canShow(position)) {
                // The mIsShowing check stops a new view from being built on every position update
                // inside the window.
                if (!mIsShowing) {
                    show();
                }
            } else {
                // Leaving the window while shown removes the view and clears the window. Outside
                // the window with nothing shown, nothing happens.
                if (mIsShowing) {
                    closeAndClearData();
                }
            }
        }
    }

    @Override
    public void onShow() {
        AdvItem advItem = mBottomFloatingAdDao.getAdvItem();
        ExposeWrapper.getInstance().exposeStart(advItem, mBottomFloatingAdDao.getVideoInfo(), true);
    }

    @Override
    public void onLoadFailed(int errorCode) {
        LogUtils.d(TAG, "onLoadFailed " + errorCode);
        recordLoadFailedUt(mBottomFloatingAdDao.getAdvInfo(), mBottomFloatingAdDao.getAdvItem(), mBottomFloatingAdDao.getVideoInfo(), String.valueOf(errorCode));
        // The failed ad is removed and its window cleared, so later position updates do not show
        // it again.
        closeAndClearData();
    }

    @Override
    public void recordLoadFailedUt(AdvInfo advInfo, AdvItem advItem, VideoInfo3 videoInfo, String errorCode) {
        // Nothing is recorded when either the info or the item is missing.
        if (advInfo != null && advItem != null) {
            String adField = "201";
            AdUtUtils.sendFloatAdLossUt(advInfo, advItem, videoInfo, 10001, adField, errorCode);
        }
    }

    public static class BottomFloatingData {

        public AdvInfo mAdvInfo;
        public FloatAdLocInfo mTimePoint;

    }
}
