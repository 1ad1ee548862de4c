/*
 * Central hub for in-player ads. init() builds one presenter per ad type into a SparseArray keyed
 * by the type number, choosing a V2 or older implementation for each from StateConfigCenter. After
 * that, the host forwards video info, ad JSON, playback progress, key events, screen and activity
 * events here. Each is either fanned out to every presenter or routed to the one keyed by the ad
 * type. It also owns the TimePointDao, the PlayerProxy whose play and video info it keeps current,
 * and the streaming ad lists that presenters read and set. init() must run before any method that
 * calls mPresenters.get(...).init.
 */
package com.youku.xadsdk.playerad.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.point.FloatAdLocInfo;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.constant.AdEnableConfig;
import com.youku.xadsdk.base.net.ParamUtil;
import com.youku.xadsdk.newArch.StateConfigCenter;
import com.youku.xadsdk.newArch.context.player.IPlayerProxy;
import com.youku.xadsdk.newArch.context.player.OttExtraVideoInfo;
import com.youku.xadsdk.newArch.context.player.PlayInfo;
import com.youku.xadsdk.newArch.context.player.PlayerProxy;
import com.youku.xadsdk.newArch.context.player.VideoInfo;
import com.youku.xadsdk.playerad.bottom.BottomFloatingAdPresenter;
import com.youku.xadsdk.playerad.custom.CustomAdPresenter;
import com.youku.xadsdk.playerad.custom.CustomAdPresenterV2;
import com.youku.xadsdk.playerad.pause.PauseAdPresenter;
import com.youku.xadsdk.playerad.pause.PauseAdPresenterV2;
import com.youku.xadsdk.playerad.scene.SceneAdPresenter;
import com.youku.xadsdk.playerad.scene.SceneAdPresenterV2;
import com.youku.xadsdk.playerad.soft.SoftAdPresenter;
import com.youku.xadsdk.playerad.soft.SoftAdPresenterV2;
import com.youku.xadsdk.playerad.streaming.StreamingAdPresenter;
import com.youku.xadsdk.playerad.streaming.StreamingAdPresenterV2;

import java.util.List;

import unnamed.MediaPlayerBridge;
import unnamed.SdkAdControl;
import unnamed.AdListener;
import unnamed.VideoInfo3;

public class PlayerAdContext {
    private static final String TAG = "PlayerAdContext";
    private Context mContext;
    private VideoInfo3 mVideoInfo;
    private AdEnableConfig mConfig;
    private SdkAdControl mSdkAdController;
    private MediaPlayerBridge mPlayerController;
    private TimePointDao mTimePointDao;
    private int mLastPosition;
    private int mPlayTime;
    /**
     * Keyed by ad type. SparseArray keeps its keys sorted, so valueAt iteration runs in ascending
     * key order (10, 23, 24, 27, 10001, 10002) whatever order the keys were appended in.
     */
    private SparseArray<IPresenter> mPresenters;
    /**
     * Parsed from the last non-empty streaming ad JSON; it is left unchanged when parsing fails.
     */
    private List<AdvItem> mOriginalStreamingAdInfo;
    /**
     * Set from outside through setExcursionStreamingAdInfo; this class only stores it and returns
     * it.
     */
    private List<AdvItem> mExcursionStreamingAdInfo;
    private PlayerProxy mPlayerProxy;

    public PlayerAdContext(@NonNull Context context,
                           @NonNull MediaPlayerBridge playerController,
                           @NonNull SdkAdControl sdkAdController) {
        mContext = context;
        mPlayerController = playerController;
        mSdkAdController = sdkAdController;
        // The DAO receives this context, so it is created here and shares its lifetime;
        // onActivityDestroy() releases it.
        mTimePointDao = new TimePointDao(this);
        mLastPosition = 0;
        mPlayTime = 0;
        mPresenters = new SparseArray<>();
        // The proxy wraps the same player bridge and carries the PlayInfo and VideoInfo that
        // initPlayer and onVideoPositionChange keep current.
        mPlayerProxy = new PlayerProxy(mPlayerController);
    }

    public Context getContext() {
        return mContext;
    }

    public AdEnableConfig getConfig() {
        return mConfig;
    }

    public MediaPlayerBridge getPlayerController() {
        return mPlayerController;
    }

    public SdkAdControl getSdkAdController() {
        return mSdkAdController;
    }

    public TimePointDao getTimePointDao() {
        return mTimePointDao;
    }

    public IPlayerProxy getPlayerProxy() {
        return mPlayerProxy;
    }

    /**
     * Must be called before the video and event callbacks, which look presenters up by type and
     * expect them to exist.
     */
    public void init(AdEnableConfig config, ViewGroup viewGroup) {
        mConfig = config;
        initPresenter(config, viewGroup);
    }

    public void setAdListener(AdListener listener) {
        // The listener goes to every presenter present at call time, so this only reaches them
        // after init().
        for (int i = 0; i < mPresenters.size(); i++) {
            IPresenter presenter = mPresenters.valueAt(i);
            presenter.setAdListener(listener);
        }
    }

    public void onVideoInfoReady(VideoInfo3 videoInfo, String adJson, int lastPosition) {
        LogUtils.d(TAG, "onVideoInfoReady");
        // mVideoInfo is stored first because initPlayer() reads its fields.
        mVideoInfo = videoInfo;
        initPlayer(lastPosition);
        setStreamingAdJson(videoInfo, adJson);
        // The scene presenter (23) gets the resume position, autoboxed as an Integer, as its data;
        // the pause presenter (10) gets none.
        mPresenters.get(23).init(videoInfo, lastPosition);
        mPresenters.get(10).init(videoInfo, null);
    }

    public void setStreamingAdJson(VideoInfo3 videoInfo, String adJson) {
        // An empty or null JSON skips only the streaming part; the time point request and the
        // custom and soft presenters below are still set up.
        if (!TextUtils.isEmpty(adJson)) {
            try {
                // The streaming presenter is initialised with the raw JSON before parsing. It is
                // therefore set up even when parseArray then throws, in which case
                // mOriginalStreamingAdInfo keeps its previous value.
                mPresenters.get(27).init(videoInfo, adJson);
                mOriginalStreamingAdInfo = JSONObject.parseArray(adJson, AdvItem.class);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.logErrorAlways(TAG, "setStreamingAdJson: JSONException =" + e);
            }
        }
        mTimePointDao.sendRequest(videoInfo);
        mPresenters.get(24).init(videoInfo, null);
        mPresenters.get(10002).init(videoInfo, null);
    }

    public void setBottomFloatingData(@NonNull VideoInfo3 videoInfo, @NonNull AdvInfo advInfo, @NonNull FloatAdLocInfo timePoint) {
        // The bottom floating presenter takes its ad info and time point wrapped in one object,
        // which is passed as init's data.
        BottomFloatingAdPresenter.BottomFloatingData data = new BottomFloatingAdPresenter.BottomFloatingData();
        data.mAdvInfo = advInfo;
        data.mTimePoint = timePoint;
        mPresenters.get(10001).init(videoInfo, data);
    }

    public void onPlayerSizeChange(boolean hasChangeToFull, int width, int height) {
        LogUtils.d(TAG, "onScreenModeChange");
        for (int i = 0; i < mPresenters.size(); i++) {
            IPresenter presenter = mPresenters.valueAt(i);
            presenter.onScreenModeChange(hasChangeToFull);
        }
    }

    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        LogUtils.d(TAG, "dispatchKeyEvent");
        // Presenters are asked in ascending ad type order, and the first to return true consumes
        // the event; later presenters never see it.
        for (int i = 0; i < mPresenters.size(); i++) {
            IPresenter presenter = mPresenters.valueAt(i);
            if (presenter.dispatchKeyEvent(keyEvent)) {
                return true;
            }
        }
        return false;
    }

    public void onActivityResume() {
        LogUtils.d(TAG, "onActivityResume");
        for (int i = 0; i < mPresenters.size(); i++) {
            IPresenter presenter = mPresenters.valueAt(i);
            presenter.onActivityResume();
        }
    }

    public void onActivityPause() {
        LogUtils.d(TAG, "onActivityPause");
        for (int i = 0; i < mPresenters.size(); i++) {
            IPresenter presenter = mPresenters.valueAt(i);
            presenter.onActivityPause();
        }
    }

    public void onActivityDestroy() {
        LogUtils.d(TAG, "release");
        for (int i = 0; i < mPresenters.size(); i++) {
            IPresenter presenter = mPresenters.valueAt(i);
            presenter.onActivityDestory();
        }
        // The time point DAO is released only after every presenter has handled destruction.
        mTimePointDao.release();
    }

    public void onVideoPositionChange(int positionMs) {
        // milliseconds to whole seconds
        int position = (int) Math.floor(positionMs / 1000.0);
        // Example: 12345 ms gives position 12, and later calls up to 12999 ms return here, so
        // presenters hear about a given second at most once in a row. A jump from 12 to 40 still
        // counts as a single play-time tick, so mPlayTime counts position changes, not elapsed
        // seconds. Because mLastPosition starts at 0, the first second after start or after a
        // video change is not reported.
        if (mLastPosition == position) {
            return;
        }
        mLastPosition = position;
        mPlayTime ++;
        // The proxy's PlayInfo is updated in step with the local counters before presenters are
        // notified.
        mPlayerProxy.getPlayInfo().setCurrentPosition(mLastPosition);
        mPlayerProxy.getPlayInfo().increasePlayTime();
        for (int i = 0; i < mPresenters.size(); i++) {
            IPresenter presenter = mPresenters.valueAt(i);
            presenter.onVideoPositionChange(mLastPosition, mPlayTime);
        }
    }

    public void onVideoChange() {
        LogUtils.d(TAG, "onVideoChange");
        for (int i = 0; i < mPresenters.size(); i++) {
            IPresenter presenter = mPresenters.valueAt(i);
            presenter.onVideoChanged();
        }
        // The counters are reset only after every presenter has handled the change.
        mLastPosition = 0;
        mPlayTime = 0;
    }

    public void onVideoComplete() {
        LogUtils.d(TAG, "onVideoComplete");
        for (int i = 0; i < mPresenters.size(); i++) {
            IPresenter presenter = mPresenters.valueAt(i);
            presenter.onVideoComplete();
        }
    }

    public void onVideoError(int what, int extra) {
        LogUtils.d(TAG, "onVideoError");
        for (int i = 0; i < mPresenters.size(); i++) {
            IPresenter presenter = mPresenters.valueAt(i);
            // An error releases every presenter directly, without going through onVideoComplete or
            // onVideoChanged.
            presenter.release();
        }
    }

    public void onVideoStart() {
        LogUtils.d(TAG, "onVideoStart");
        for (int i = 0; i < mPresenters.size(); i++) {
            IPresenter presenter = mPresenters.valueAt(i);
            presenter.onVideoStart();
        }
    }

    public void onVideoPause() {
        LogUtils.d(TAG, "onVideoPause");
        for (int i = 0; i < mPresenters.size(); i++) {
            IPresenter presenter = mPresenters.valueAt(i);
            presenter.onVideoPause();
        }
    }

    public void closeAd(int adType) {
        // An unknown ad type gets null from the SparseArray and is ignored here; isShowing returns
        // false for it and setDisplayAllow does nothing.
        IPresenter presenter = mPresenters.get(adType);
        if (presenter != null) {
            presenter.closeAndClearData();
        }
    }

    public boolean isShowing(int adType) {
        IPresenter presenter = mPresenters.get(adType);
        if (presenter != null) {
            return presenter.isShowing();
        }
        return false;
    }

    public void setDisplayAllow(int adType, boolean displayAllow) {
        IPresenter presenter = mPresenters.get(adType);
        if (presenter != null) {
            presenter.setDisplayAllow(displayAllow);
        }
    }

    public List<AdvItem> getOriginalStreamingAdInfo() {
        return mOriginalStreamingAdInfo;
    }

    public List<AdvItem> getExcursionStreamingAdInfo() {
        return mExcursionStreamingAdInfo;
    }

    public void setExcursionStreamingAdInfo(List<AdvItem> excursionStreamingAdInfo) {
        mExcursionStreamingAdInfo = excursionStreamingAdInfo;
    }

    private void initPresenter(AdEnableConfig config, ViewGroup viewGroup) {
        IPresenter scenePresenter;
        // Each ad type gets a V2 presenter when StateConfigCenter enables that type, and the older
        // one otherwise; every presenter's enable flag comes from a single field of the config.
        if (StateConfigCenter.getInstance().isEnable(23)) {
            scenePresenter = new SceneAdPresenterV2(this, viewGroup);
        } else {
            scenePresenter = new SceneAdPresenter(this, viewGroup);
        }
        scenePresenter.setEnable(config.enablePauseAd);
        // append is cheapest for ascending keys; a smaller key, such as 24 after 10001, is
        // inserted in its sorted position instead.
        mPresenters.append(23, scenePresenter);

        IPresenter floatingPresenter = new BottomFloatingAdPresenter(this, viewGroup);
        floatingPresenter.setEnable(config.enableEndRoll);
        mPresenters.append(10001, floatingPresenter);

        IPresenter customPresenter;
        if (StateConfigCenter.getInstance().isEnable(24)) {
            customPresenter = new CustomAdPresenterV2(this, viewGroup);
        } else {
            customPresenter = new CustomAdPresenter(this, viewGroup);
        }
        customPresenter.setEnable(config.enableOverlay);
        mPresenters.append(24, customPresenter);

        IPresenter softPresenter;
        if (StateConfigCenter.getInstance().isEnable(10002)) {
            softPresenter = new SoftAdPresenterV2(this, viewGroup);
        } else {
            softPresenter = new SoftAdPresenter(this, viewGroup);
        }
        softPresenter.setEnable(config.enableTrueView);
        mPresenters.append(10002, softPresenter);

        IPresenter streamingPresenter;
        if (StateConfigCenter.getInstance().isEnable(27)) {
            streamingPresenter = new StreamingAdPresenterV2(this, viewGroup);
        } else {
            streamingPresenter = new StreamingAdPresenter(this, viewGroup);
        }
        streamingPresenter.setEnable(config.enableSkip);
        mPresenters.append(27, streamingPresenter);

        IPresenter pauseAdPresenter;
        if (StateConfigCenter.getInstance().isEnable(10)) {
            LogUtils.d(TAG, "create PauseAdPresenterV2");
            pauseAdPresenter = new PauseAdPresenterV2(this, viewGroup);
        } else {
            LogUtils.d(TAG, "create PauseAdPresenter");
            pauseAdPresenter = new PauseAdPresenter(this, viewGroup);
        }
        pauseAdPresenter.setEnable(config.enableMidRoll);
        mPresenters.append(10, pauseAdPresenter);
    }

    private void initPlayer(int currentPosition) {
        PlayInfo playInfo = mPlayerProxy.getPlayInfo();
        playInfo.setCurrentPosition(currentPosition);
        // Play time restarts at 0 for each new video, while the position starts at the given
        // resume point.
        playInfo.setPlayTime(0);
        VideoInfo playerVideoInfo = mPlayerProxy.getVideoInfo();
        playerVideoInfo.setDuration(mVideoInfo.duration);
        playerVideoInfo.setVid(mVideoInfo.vid);
        playerVideoInfo.setSessionId(mVideoInfo.sessionId);
        // Offline is always false for videos set up through this path.
        playerVideoInfo.setOffline(false);
        playerVideoInfo.setTypes(mVideoInfo.types);
        // A fresh extra-info object is built on each call from the VideoInfo3 fields, with the
        // genre passed through ParamUtil.convertVit first.
        OttExtraVideoInfo ottExtraVideoInfo = new OttExtraVideoInfo();
        ottExtraVideoInfo.setShowId(mVideoInfo.showId)
                .setVideoDuration(mVideoInfo.duration)
                .setClassifyFirst(mVideoInfo.classifyFirst)
                .setClassifySecondary(mVideoInfo.classifySecondary)
                .setUploadUser(mVideoInfo.uploadUser)
                .setKeyword(mVideoInfo.keyword)
                .setVideoTitle(mVideoInfo.videoTitle)
                .setPaid(mVideoInfo.paid)
                .setVr(mVideoInfo.vr)
                .setVideoGenre(ParamUtil.convertVit(mVideoInfo.videoGenre))
                .setVideoSource(mVideoInfo.videoSource)
                .setBelong(mVideoInfo.belong)
                .setProgramId(mVideoInfo.programId)
                .setTags(mVideoInfo.tags)
                .setDeviceModel(mVideoInfo.deviceModel)
                .setCcode(mVideoInfo.ccode);
        playerVideoInfo.setOttExtraVideoInfo(ottExtraVideoInfo);
    }
}
