/*
 * Shows a floating image ad over the player when playback is paused in full screen, and reports
 * its exposure, loss and remote-key clicks. A pause asks the Dao for an ad only when no
 * conflicting ad is showing and the video qualifies. The Dao answers through onResponse, which
 * either builds a PauseAdImageView or records why the ad was excluded. The view calls back through
 * onShowStart, onShowEnd, onClose and onLoadFailed. Video start, activity pause, a player ad
 * starting, a close or a load failure all end in closeAndClearData. While the ad is exposed, an
 * optional micro animation runs in its own FrameLayout inside the same container.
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
import com.youku.xadsdk.playerad.common.BasePresenter;
import com.youku.xadsdk.playerad.common.PlayerAdContext;

import java.util.HashMap;

import unnamed.AdListener;
import unnamed.R;
import unnamed.VideoInfo3;

/**
 * 视频暂停浮层广告展示
 */
public class PauseAdPresenter extends BasePresenter implements PauseAdContract.Presenter {
    private static final String TAG = "PauseAdPresenter";

    /**
     * Receives the ad's nav URL and nav type when the up key is pressed on a clickable ad.
     */
    private AdListener mAdListener;
    private PauseAdContract.Dao mPauseAdDao;
    private PauseAdContract.View mPauseAdView;
    /**
     * Both key flags are switched on through setCanClickUp and setCanClickBack and are reset to
     * false by close, so each new ad must enable its keys again.
     */
    private boolean mCanClickUp;
    private boolean mCanClickBack;
    /**
     * The animation container, its AnimationContext and the parsed extend info; mAnimContext is
     * null whenever no animation is running.
     */
    private FrameLayout mAnimContainer;
    private AnimationContext mAnimContext;
    private AnimationExtendInfo mAnimationExtendInfo;

    public PauseAdPresenter(@NonNull PlayerAdContext playerAdContext, @NonNull ViewGroup container) {
        super(playerAdContext, container);
        // One Dao serves every video; the presenter reads the video info, ad info, ad item and
        // resource path back from it.
        mPauseAdDao = new PauseAdDao(playerAdContext);
    }

    @Override
    public void init(VideoInfo3 videoInfo, Object param) {
        // While disabled, mHasInit stays false, so every callback guarded by mEnable and mHasInit
        // does nothing.
        if (!mEnable) {
            return;
        }
        mHasInit = true;
        // Registers this presenter as the Dao's callback, so a later sendRequest can come back
        // through onResponse.
        mPauseAdDao.setup(videoInfo, this);
    }

    @Override
    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    @Override
    public void closeAndClearData() {
        // close only removes the view, while this also closes the Dao; it is used wherever the
        // current pause ad must be dropped entirely.
        close();
        mPauseAdDao.close();
    }

    @Override
    public void release() {
        super.release();
        mPauseAdDao.release();
    }

    @Override
    public void close() {
        // Display ids 23 and 27 are allowed again only when a view existed, so closing with
        // nothing shown changes no display state.
        if (null != mPauseAdView) {
            mPauseAdView.release();
            mPlayerAdContext.setDisplayAllow(23, true);
            mPlayerAdContext.setDisplayAllow(27, true);
        }
        mPauseAdView = null;
        mIsShowing = false;
        // Clearing the key flags stops a flag from a previous ad from acting before the next view
        // sets it.
        mCanClickUp = false;
        mCanClickBack = false;
    }

    @Override
    public void onVideoStart() {
        if (!mEnable || !mHasInit) {
            return;
        }
        // Resuming playback always dismisses the pause ad.
        closeAndClearData();
    }

    @Override
    public void onVideoPause() {
        if (!mEnable || !mHasInit) {
            return;
        }

        // The request is only sent here; its result arrives later through onResponse.
        if (canSendRequest()) {
            mPauseAdDao.sendRequest();
        }
    }

    @Override
    public void onScreenModeChange(boolean fullScreen) {
    }

    @Override
    public void onVideoPositionChange(int position, int playTime) {
        if (!mEnable || !mHasInit) {
            return;
        }
        // Position updates arrive during playback, and a player ad playing at that point drops the
        // pause ad.
        if (mPlayerAdContext.getPlayerController().isAdPlaying()) {
            closeAndClearData();
        }
    }

    @Override
    public void onActivityPause() {
        if (!mEnable || !mHasInit) {
            return;
        }

        closeAndClearData();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is handled; ACTION_UP and every other action fall through and return
        // false.
        int action = event.getAction();
        if (mIsShowing && action == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();

            // Back closes the ad only once the view has allowed it; otherwise false is returned so
            // the host handles back as usual.
            if (KeyEvent.KEYCODE_BACK == keyCode && mCanClickBack) {
                onClose();
                return true;
            }

            if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
                AdvItem advItem = mPauseAdDao.getAdvItem();
                // Returning false passes the up key on to the player when there is no item, no nav
                // URL, or clicks are not yet allowed.
                if (null == advItem || TextUtils.isEmpty(advItem.getNavUrl()) || !mCanClickUp) {
                    return false;
                }

                // Passes the nav URL and nav type with code 10 to the listener, records a click
                // exposure, and consumes the key.
                mAdListener.onAdError(10, advItem.getNavUrl(), advItem.getNavType(), 0);
                ExposeWrapper.getInstance().exposeClick(advItem, mPauseAdDao.getVideoInfo(), false);
                return true;
            }
        }

        return false;
    }

    private boolean canSendRequest() {
        // No request is made while the player context reports id 27, 24 or 10001 as showing.
        if (mPlayerAdContext.isShowing(27)
            || mPlayerAdContext.isShowing(24)
            || mPlayerAdContext.isShowing(10001)) {
            LogUtils.d(TAG, "other ad is showing.");
            return false;
        }

        final VideoInfo3 videoInfo = mPauseAdDao.getVideoInfo();
        // A video blocked by its types records a miss error "6400" with the current playback
        // position.
        if (AdUtils.isForbiddenByPolitics(videoInfo.types)) {
            ErrorUtUtils.recordMissAdError(10, videoInfo,
                "6400", mPlayerAdContext.getPlayerController().getCurrentPosition());
            return false;
        }

        // An empty vid sends a request trace with the vid and session id, and no ad request
        // follows.
        if (TextUtils.isEmpty(videoInfo.vid)) {
            HashMap<String, String> params = new HashMap<String, String>(16);
            params.put("vid", videoInfo.vid);
            params.put("session_id", videoInfo.sessionId);
            ReqUtUtils.sendReqUt(10, params);
            return false;
        }

        // A windowed player never sends a request.
        if (!mPlayerAdContext.getPlayerController().isFullScreen()) {
            LogUtils.d(TAG, "is not fullscreen.");
            return false;
        }

        return true;
    }

    @Override
    public void show() {
        // Releases any earlier view first, so only one ad view is attached at a time.
        close();
        // Id 23 stays blocked while the ad is up; close allows it again.
        mPlayerAdContext.setDisplayAllow(23, false);
        // The flag is set before the view is built, so a second response that arrives meanwhile
        // fails canShow.
        mIsShowing = true;
        mPauseAdView = new PauseAdImageView(mPlayerAdContext.getContext(), mViewContainer, mPauseAdDao.getAdvInfo(),
            mPauseAdDao.getAdvItem(), mPauseAdDao.getResPath(), this);
        mPauseAdView.show();
    }

    @Override
    public void onResponse() {
        // Conditions are checked again at response time, because the player can leave full screen
        // or start an ad after the pause.
        if (canShow()) {
            show();
        } else {
            recordExcludeUt();
        }
    }

    private boolean canShow() {
        // Shows only when no pause ad is up, no player ad is playing and the player is full
        // screen.
        return !mIsShowing && !mPlayerAdContext.getPlayerController().isAdPlaying() && mPlayerAdContext.getPlayerController()
            .isFullScreen();
    }

    private void recordExcludeUt() {
        // Example: a response that arrives while the player is windowed and no ad is playing gives
        // trackCode 116; an ad playing gives 102; an ad already showing sends nothing; otherwise
        // -1 is sent.
        int trackCode = -1;
        if (mPlayerAdContext.getPlayerController().isAdPlaying()) {
            trackCode = 102;
        } else if (!mPlayerAdContext.getPlayerController().isFullScreen()) {
            trackCode = 116;
        } else if (mIsShowing) {
            return;
        }

        // The loss is reported once per request id; a repeated response carrying the same id in
        // mLastReqid is not reported again.
        if (null != mPauseAdDao.getAdvInfo() && !TextUtils.equals(mLastReqid, mPauseAdDao.getAdvInfo().getRequestId())) {
            mLastReqid = mPauseAdDao.getAdvInfo().getRequestId();
            AdUtUtils.sendFloatAdLossUt(mPauseAdDao.getAdvInfo(), mPauseAdDao.getAdvItem(), mPauseAdDao.getVideoInfo(),
                10, String.valueOf(trackCode), "");
        }
    }

    @Override
    public void recordLoadFailedUt(AdvInfo advInfo, AdvItem advItem, VideoInfo3 videoInfo, String errorCode) {
        // A load failure is reported as trace "201" with the view's error code, only when both the
        // ad info and the item exist.
        if (advInfo != null && advItem != null) {
            String trackCode = "201";
            AdUtUtils.sendFloatAdLossUt(advInfo, advItem, videoInfo, 10, trackCode, errorCode);
        }
    }

    @Override
    public void onShowStart() {
        LogUtils.d(TAG, "onShowStart");
        AdvItem advItem = mPauseAdDao.getAdvItem();
        // 曝光开始
        ExposeWrapper.getInstance().exposeStart(advItem, mPauseAdDao.getVideoInfo(), true);
        //start animation if possible
        if (AbTestUtils.isAnimSupportFlow(mPauseAdDao.getAdvInfo().getFlowExp()) && null != advItem) {
            Context context = mPlayerAdContext.getContext();
            startAnimIfNeeded(context, advItem);
            advItem.putExtend("anim_flow", "1");
        }
    }

    @Override
    public void onShowEnd() {
        // Ends the exposure and tears down any running animation when the view reports its display
        // over.
        LogUtils.d(TAG, "onShowEnd");
        AdvItem advItem = mPauseAdDao.getAdvItem();
        // 曝光结束
        ExposeWrapper.getInstance().exposeEnd(advItem, mPauseAdDao.getVideoInfo(), true);
        //stop animation if needed
        stopAnimIfNeeded();
    }

    @Override
    public void onClose() {
        // Records the close exposure, then runs the same full teardown as video start.
        LogUtils.d(TAG, "onClose");
        // 浮层广告关闭
        ExposeWrapper.getInstance().exposeClose(mPauseAdDao.getAdvItem(), true);
        closeAndClearData();
    }

    @Override
    public void onLoadFailed(int errorCode) {
        // Reports the failure as a loss and drops both the view and the Dao data.
        recordLoadFailedUt(mPauseAdDao.getAdvInfo(), mPauseAdDao.getAdvItem(), mPauseAdDao.getVideoInfo(),
            String.valueOf(errorCode));
        closeAndClearData();
    }

    @Override
    public void setCanClickUp(boolean canClickUp) {
        mCanClickUp = canClickUp;
    }

    @Override
    public void setCanClickBack(boolean canClickBack) {
        mCanClickBack = canClickBack;
    }

    private void startAnimIfNeeded(Context context, AdvItem advItem) {
        // No animation without a context, an item, or non-empty extend JSON.
        if (null == context || null == advItem
            || TextUtils.isEmpty(advItem.getExtendJson())) {
            LogUtils.d(TAG, "startAnimIfNeeded no extend info.");
            return;
        }

        // The animation also needs the config flag; the parsed info is kept in a field and cleared
        // by stopAnimIfNeeded.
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
        // The container is only hidden here; startAnim removes it from its parent before building
        // the next one.
        if (mAnimContainer != null) {
            mAnimContainer.setVisibility(View.GONE);
        }
        if (mAnimContext != null) {
            // Destroying the context and setting it to null lets a later startAnim run again.
            mAnimContext.destroy();
            mAnimContext = null;
        }

        mAnimationExtendInfo = null;
    }

    @UiThread
    private void startAnim(@NonNull Context context, @NonNull AdvItem advItem,
                           @NonNull AnimationExtendInfo animExtendInfo) {
        LogUtils.d(TAG, "startAnim");
        // Only one animation runs at a time; a second call while one is active does nothing.
        if (null != mAnimContext) {
            LogUtils.d(TAG, "Skip startAnim because already started.");
            return;
        }

        // Detaches a container left over from an earlier animation, so stale containers do not
        // pile up in mViewContainer.
        if (mAnimContainer != null) {
            if (null != mAnimContainer.getParent()) {
                ((ViewGroup) mAnimContainer.getParent()).removeView(mAnimContainer);
            }
            mAnimContainer = null;
        }

        mAnimContainer = new FrameLayout(context);
        // Sized by the pause_ad_view width and height resources, centred horizontally and offset
        // by their top margin.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            (int) context.getResources().getDimension(R.dimen.pause_ad_view_width),
            (int) context.getResources().getDimension(R.dimen.pause_ad_view_height),
            Gravity.CENTER_HORIZONTAL);
        params.topMargin = (int) context.getResources().getDimension(R.dimen.pause_ad_view_margin_top);
        mViewContainer.addView(mAnimContainer, params);

        mAnimContext = new AnimationContext().setParentView(mAnimContainer);
        // The asset is given by URL, MD5 and asset type, all taken from the item's extend info.
        mAnimContext.setAnimationUrl(animExtendInfo.getAnimationUrl(), animExtendInfo.getAssetMd5(),
            animExtendInfo.getAssetType());
        mAnimContext.setAnimationListener(new AdAnimationListener(advItem) {
            @Override
            public void onAnimationError(int errCode, String errMsg) {
                super.onAnimationError(errCode, errMsg);
                if (mAnimContainer != null) {
                    // The teardown is posted to the container, so it runs on the UI thread that
                    // stopAnimIfNeeded requires.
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
        LogUtils.d(TAG, "startAnim.");
    }
}
