/*
 * Shows a floating image ad over the player on pause and reports its loss, clicks and close,
 * driving a state machine through the ad's life. The flow runs from a pause, through the Dao's
 * request, to onResponse, which either builds a PauseAdImageView or records the exclusion.
 * Progress goes to the state machine as "show_ready" when display starts, "show_end" when it ends,
 * and "show_skip" on any skip, teardown or video change. Video start, closing and load failure all
 * end in closeAndClearData, and close also stops the micro animation. A windowed player is only
 * logged when the request is sent; canShow still refuses to display the ad then.
 */
package com.youku.xadsdk.playerad.pause;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alimm.anim.AnimationContext;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.youku.xadsdk.abtest.AbTestUtils;
import com.youku.xadsdk.animation.AdAnimationListener;
import com.youku.xadsdk.base.expose.ExposeWrapper;
import com.youku.xadsdk.base.model.extend.AnimationExtendInfo;
import com.youku.xadsdk.base.ut.AdUtUtils;
import com.youku.xadsdk.base.ut.ErrorUtUtils;
import com.youku.xadsdk.base.ut.ReqUtUtils;
import com.youku.xadsdk.base.util.AdUtils;
import com.youku.xadsdk.base.util.AnimationUtils;
import com.youku.xadsdk.config.AdConfigCenter;
import com.youku.xadsdk.newArch.StateConfigCenter;
import com.youku.xadsdk.newArch.state.model.StateConfigModel;
import com.youku.xadsdk.playerad.common.BasePresenter;
import com.youku.xadsdk.playerad.common.PlayerAdContext;

import java.util.HashMap;

import unnamed.AdListener;
import unnamed.R;
import unnamed.VideoInfo3;

/**
 * 视频暂停浮层广告展示
 */
public class PauseAdPresenterV2 extends BasePresenter implements PauseAdContract.Presenter {
    private static final String TAG = "PauseAdPresenterV2";

    /**
     * Receives the nav URL and nav type when the up key is pressed on a clickable ad.
     */
    private AdListener mAdListener;
    private PauseAdContract.Dao mPauseAdDao;
    private PauseAdContract.View mPauseAdView;
    /**
     * Key flags set through setCanClickUp and setCanClickBack, read only while an ad is showing.
     */
    private boolean mCanClickUp;
    private boolean mCanClickBack;
    /**
     * Animation container, context and parsed info; mAnimContext is null when no animation is
     * active.
     */
    private FrameLayout mAnimContainer;
    private AnimationContext mAnimContext;
    private AnimationExtendInfo mAnimationExtendInfo;

    public PauseAdPresenterV2(@NonNull PlayerAdContext playerAdContext, @NonNull ViewGroup container) {
        super(playerAdContext, container);
        // This Dao stores the video, ad info, item and resource path read throughout the
        // presenter.
        mPauseAdDao = new PauseAdDaoV2(playerAdContext);
    }

    @Override
    public StateConfigModel getStateConfig() {
        // Returns the state configuration registered in StateConfigCenter under key 10.
        return StateConfigCenter.getInstance().getConfig(10);
    }

    @Override
    public void init(@NonNull VideoInfo3 videoInfo, Object param) {
        // While disabled, mHasInit stays false and the guarded callbacks do nothing.
        if (!mEnable) {
            return;
        }
        mHasInit = true;
        mPauseAdDao.setup(videoInfo, this);
        // The state machine is started after the Dao is set up; later callbacks send it messages.
        initStateMachine();
    }

    @Override
    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    @Override
    public void closeAndClearData() {
        close();
        mPauseAdDao.close();
        // Every teardown tells the state machine the display was skipped, whatever caused it.
        mStateMachine.sendMsg("show_skip");
    }

    @Override
    public void release() {
        super.release();
        mPauseAdDao.release();
    }

    @Override
    public void close() {
        // Ids 23 and 27 are allowed again only when a view had been created.
        if (null != mPauseAdView) {
            mPauseAdView.release();
            mPlayerAdContext.setDisplayAllow(23, true);
            mPlayerAdContext.setDisplayAllow(27, true);
        }
        // The animation is stopped here too, so any path that closes the view also clears the
        // animation.
        stopAnimIfNeeded();
        mPauseAdView = null;
        mIsShowing = false;
    }

    @Override
    public void onVideoChanged() {
        // The skip message goes out before the base class handles the change of video.
        mStateMachine.sendMsg("show_skip");
        super.onVideoChanged();
    }

    @Override
    public void onVideoStart() {
        if (!mEnable || !mHasInit) {
            return;
        }
        // Resuming playback dismisses the ad and clears its data.
        closeAndClearData();
    }

    @Override
    public void onVideoPause() {
        if (!mEnable || !mHasInit) {
            return;
        }

        // The response arrives later through onResponse.
        if (canSendRequest()) {
            mPauseAdDao.sendRequest();
        }
    }

    @Override
    public void onScreenModeChange(boolean fullScreen) {
    }


    @Override
    public void show() {
        // Releases any previous view and animation first, so one ad view is attached at a time.
        close();
        mPlayerAdContext.setDisplayAllow(23, false);
        // Set before the view is built, so an overlapping response fails canShow.
        mIsShowing = true;
        mPauseAdView = new PauseAdImageView(mPlayerAdContext.getContext(), mViewContainer, mPauseAdDao.getAdvInfo(),
                mPauseAdDao.getAdvItem(), mPauseAdDao.getResPath(), this);
        mPauseAdView.show();
    }

    @Override
    public void onResponse() {
        // Display conditions are checked again when the response arrives, not only at pause time.
        if (canShow()) {
            show();
        } else {
            recordExcludeUt();
            // An excluded ad is reported as a loss and also ends the state machine's display as
            // skipped.
            mStateMachine.sendMsg("show_skip");
        }
    }

    @Override
    public void onShowStart() {
        LogUtils.d(TAG, "onShowStart");
        // Display readiness is reported before the optional animation is attempted.
        mStateMachine.sendMsg("show_ready");
        //start animation if possible
        if (null != mPauseAdDao.getAdvInfo() &&
                AbTestUtils.isAnimSupportFlow(mPauseAdDao.getAdvInfo().getFlowExp())) {
            AdvItem advItem = mPauseAdDao.getAdvItem();
            if (null != advItem) {
                Context context = mPlayerAdContext.getContext();
                startAnimIfNeeded(context, advItem);
                advItem.putExtend("anim_flow", "1");
            }
        }
    }

    @Override
    public void onShowEnd() {
        LogUtils.d(TAG, "onShowEnd");
        // Display end is only reported to the state machine here.
        mStateMachine.sendMsg("show_end");
    }

    @Override
    public void onClose() {
        LogUtils.d(TAG, "onClose");
        // 浮层广告关闭
        ExposeWrapper.getInstance().exposeClose(mPauseAdDao.getAdvItem(), true);
        closeAndClearData();
    }

    @Override
    public void onLoadFailed(int errorCode) {
        // The failure is reported as loss trace 201 with the view's code, then everything is torn
        // down.
        recordLoadFailedUt(mPauseAdDao.getAdvInfo(), mPauseAdDao.getAdvItem(), mPauseAdDao.getVideoInfo(),
                String.valueOf(errorCode));
        closeAndClearData();
    }

    private boolean canSendRequest() {
        // Refused while id 27, 24 or 10001 is reported as showing.
        if (mPlayerAdContext.isShowing(27)
                || mPlayerAdContext.isShowing(24)
                || mPlayerAdContext.isShowing(10001)) {
            LogUtils.d(TAG, "other ad is showing.");
            return false;
        }

        final VideoInfo3 videoInfo = mPauseAdDao.getVideoInfo();
        // Blocked video types record miss error "6400" with the current position.
        if (AdUtils.isForbiddenByPolitics(videoInfo.types)) {
            ErrorUtUtils.recordMissAdError(10, videoInfo,
                    "6400", mPlayerAdContext.getPlayerController().getCurrentPosition());
            return false;
        }

        // An empty vid sends a request trace with vid and session id instead of a request.
        if (TextUtils.isEmpty(videoInfo.vid)) {
            HashMap<String, String> params = new HashMap<String, String>(16);
            params.put("vid", videoInfo.vid);
            params.put("session_id", videoInfo.sessionId);
            ReqUtUtils.sendReqUt(10, params);
            return false;
        }

        // A windowed player is only logged, and the method still returns true.
        if (!mPlayerAdContext.getPlayerController().isFullScreen()) {
            LogUtils.d(TAG, "is not fullscreen.");
        }
        return true;
    }

    private boolean canShow() {
        return !mIsShowing && !mPlayerAdContext.getPlayerController().isAdPlaying() && mPlayerAdContext.getPlayerController()
                .isFullScreen();
    }

    private void recordExcludeUt() {
        int trackCode = -1;
        // Example: a response while windowed with no ad playing sends trackCode 116; a playing ad
        // sends 102; an ad already showing sends nothing; otherwise -1.
        if (mPlayerAdContext.getPlayerController().isAdPlaying()) {
            trackCode = 102;
        } else if (!mPlayerAdContext.getPlayerController().isFullScreen()) {
            trackCode = 116;
        } else if (mIsShowing) {
            return;
        }

        // Each request id is reported at most once, tracked through mLastReqid.
        if (null != mPauseAdDao.getAdvInfo() && !TextUtils.equals(mLastReqid, mPauseAdDao.getAdvInfo().getRequestId())) {
            mLastReqid = mPauseAdDao.getAdvInfo().getRequestId();
            AdUtUtils.sendFloatAdLossUt(mPauseAdDao.getAdvInfo(), mPauseAdDao.getAdvItem(), mPauseAdDao.getVideoInfo(),
                    10, String.valueOf(trackCode), "");
        }
    }

    @Override
    public void recordLoadFailedUt(AdvInfo advInfo, AdvItem advItem, VideoInfo3 videoInfo, String errorCode) {
        if (advInfo != null && advItem != null) {
            String trackCode = "201";
            AdUtUtils.sendFloatAdLossUt(advInfo, advItem, videoInfo, 10, trackCode, errorCode);
        }
    }

    @Override
    public void setCanClickUp(boolean canClickUp) {
        mCanClickUp = canClickUp;
    }

    @Override
    public void setCanClickBack(boolean canClickBack) {
        mCanClickBack = canClickBack;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        // Only key-down events are handled while an ad is showing; everything else returns false.
        if (mIsShowing && action == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();

            // Back closes the ad only after the view has allowed it.
            if (KeyEvent.KEYCODE_BACK == keyCode && mCanClickBack) {
                onClose();
                return true;
            }

            if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
                AdvItem advItem = mPauseAdDao.getAdvItem();
                // Without an item, a nav URL or click permission, the up key goes on to the
                // player.
                if (null == advItem || TextUtils.isEmpty(advItem.getNavUrl()) || !mCanClickUp) {
                    return false;
                }

                // Hands the nav target to the listener with code 10, records the click, and
                // consumes the key.
                mAdListener.onAdError(10, advItem.getNavUrl(), advItem.getNavType(), 0);
                ExposeWrapper.getInstance().exposeClick(advItem, mPauseAdDao.getVideoInfo(), false);
                return true;
            }
        }

        return false;
    }

    private void startAnimIfNeeded(Context context, AdvItem advItem) {
        // Extend JSON on the item is required for any animation.
        if (null == context || null == advItem
                || TextUtils.isEmpty(advItem.getExtendJson())) {
            LogUtils.d(TAG, "startAnimIfNeeded no extend info.");
            return;
        }

        // The config flag must also be on; the parsed info stays in a field until stopAnimIfNeeded
        // clears it.
        if (AdConfigCenter.getInstance().isMicroAnimEnabled()) {
            String extend = advItem.getExtendJson();
            mAnimationExtendInfo = AnimationUtils.getAnimationInfo(extend);
            LogUtils.d(TAG, "startAnimIfNeeded: extend = " + extend + ", animExtendInfo = " + mAnimationExtendInfo);
            if (null != mAnimationExtendInfo) {
                startAnim(context, advItem, mAnimationExtendInfo);
            }
        }
    }

    @UiThread
    private void stopAnimIfNeeded() {
        LogUtils.d(TAG, "stopAnim: container = " + mAnimContainer + ",context = " + mAnimContext);
        // Hidden rather than removed; the next startAnim detaches it.
        if (mAnimContainer != null) {
            mAnimContainer.setVisibility(View.GONE);
        }
        if (mAnimContext != null) {
            // Clearing the context lets startAnim run again later.
            mAnimContext.destroy();
            mAnimContext = null;
        }

        mAnimationExtendInfo = null;
    }

    @UiThread
    private void startAnim(@NonNull Context context, @NonNull AdvItem advItem,
                           @NonNull AnimationExtendInfo animExtendInfo) {
        // A second start while an animation is running does nothing.
        if (null != mAnimContext) {
            LogUtils.d(TAG, "Skip startAnim because already started.");
            return;
        }

        // Removes any container left by an earlier run before creating a fresh one.
        if (mAnimContainer != null) {
            if (null != mAnimContainer.getParent()) {
                ((ViewGroup) mAnimContainer.getParent()).removeView(mAnimContainer);
            }
            mAnimContainer = null;
        }

        mAnimContainer = new FrameLayout(context);
        // Uses the pause_ad_view width, height and top margin resources, centred horizontally.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) context.getResources().getDimension(R.dimen.pause_ad_view_width),
                (int) context.getResources().getDimension(R.dimen.pause_ad_view_height),
                Gravity.CENTER_HORIZONTAL);
        params.topMargin = (int) context.getResources().getDimension(R.dimen.pause_ad_view_margin_top);
        mViewContainer.addView(mAnimContainer, params);

        mAnimContext = new AnimationContext().setParentView(mAnimContainer);
        mAnimContext.setAnimationUrl(animExtendInfo.getAnimationUrl(), animExtendInfo.getAssetMd5(),
                animExtendInfo.getAssetType());
        mAnimContext.setAnimationListener(new AdAnimationListener(advItem) {
            @Override
            public void onAnimationError(int errCode, String errMsg) {
                super.onAnimationError(errCode, errMsg);
                if (mAnimContainer != null) {
                    // Teardown is posted to the container so that it runs on the UI thread.
                    mAnimContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            stopAnimIfNeeded();
                        }
                    });
                }
            }
        });
        mAnimContext.start();
    }
}
