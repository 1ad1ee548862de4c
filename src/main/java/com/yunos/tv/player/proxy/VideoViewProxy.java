/*
 * Stands in for the real player view when the SDK is not ready, so callers can use the full
 * playlist-player API before that view exists. Each call goes straight to mVideoView when the
 * registry has built one. Otherwise the call logs a warning, returns a fallback value, and caches
 * its settings, listeners, playback info and play list. When creation fails, a 1x1 placeholder is
 * added and an SDK init listener waits. On success, on the main thread, the real view is built,
 * initRealVideoView replays the cache, and the pending play starts. On failure, a PluginError goes
 * to the error listener. The proxy registers itself for the real view's prepare, state, error,
 * completion, seek and position events, so the ad SDK's listener hears each of these before the
 * app's own. It also moves itself into a root ViewGroup for full screen, optionally inside a black
 * container, and later back to its saved parent, slot and layout params.
 */
package com.yunos.tv.player.proxy;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.IPluginInitListener;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.CommonApi;
import com.yunos.tv.player.entity.DefinitionChangingInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.PlayerType;
import com.yunos.tv.player.media.ActivityStateEnum;
import com.yunos.tv.player.media.MediaPlayer;
import com.zalmefen.ad.api.ISDKAdControl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import unnamed.AdClickListener;
import unnamed.AdDataParams;
import unnamed.AdErrorListener;
import unnamed.AdImageLoader;
import unnamed.AdStateListener2;
import unnamed.AccsDefinitionCallback;
import unnamed.CommonEventListener;
import unnamed.CorePlayer;
import unnamed.DebugConfig2;
import unnamed.DefinitionChangeListener;
import unnamed.FullScreenChangedListener;
import unnamed.InitListener;
import unnamed.MediaPlayerBridge;
import unnamed.MediaVideoView;
import unnamed.OttPlayerProxy;
import unnamed.PlaybackListener;
import unnamed.PlayerErrorInfo;
import unnamed.PlayerListener;
import unnamed.PlayerUTListener;
import unnamed.PlaylistVideoPlayer;
import unnamed.PluginError;
import unnamed.PreloadListener;
import unnamed.RequestListener;
import unnamed.SdkAdControl;
import unnamed.SdkLog;
import unnamed.VideoInfo3;
import unnamed.VideoInfoListener;
import unnamed.VideoPlayer;
import unnamed.VideoViewRegistry;
import unnamed.VipLimitedListener;

/**
* 视频播放器代理类，用于处理SDK未加载时调用播放器UI的相关API。真正的播放器就绪之前会有两个内部回调：
*   1. 插件准备工作完毕的回调函数onPluginReady()
*   2. 插件发生错误的回调函数onPluginError(int code, String msg)
*
*  code的可能错误码如下：
*  -1 表示SDK初始化失败
*  -2 表示SDK已初始化但创建播放器UI出错
*
*/
public class VideoViewProxy extends FrameLayout implements PlaylistVideoPlayer,
        PlaylistVideoPlayer.VideoStateChangeListener, CorePlayer.CompletionListener,
        CorePlayer.PositionChangedListener, CorePlayer.ErrorListener, CorePlayer.InfoExtendListener,
        CorePlayer.PreparedListener, AdErrorListener, CorePlayer.SeekCompleteListener, PlaybackListener, VideoInfoListener {
    private static final String TAG = "VideoViewProxy";

    /**
     * 真正的播放器
     */
    private PlaylistVideoPlayer mVideoView = null;

    /**
     * 第一次把缓存的参数和监听设置给真正的播放器后为true
     */
    protected boolean hasVideoViewInit = false;

    /**
     * The ad SDK's control of the ads of what this view plays (pre-roll countdown, pause ad), over
     * this view; it hears the player's events through mAdPlayerListener.
     */
    private ISDKAdControl mAdControl = null;

    /**
     * The ad SDK's player listener, received through mAdPlayer.setAdListener. Every relay in this
     * class checks it for null and skips the ad side while it is unset.
     */
    private PlayerListener mAdPlayerListener = null;

    /**
     * True from the player view's start of an ad to its stop: the end of an ad is not the end of
     * the video.
     */
    private boolean mAdOn = false;

    /**
     * @see #setDimensionMode
     */
    protected int mDimenMode = 0;

    /**
     * 播放器UI未就绪时{@link #getVideoViewType()}返回的默认值
     */
    private int mVideoViewType = 4;

    /**
     * @see #setVideoFloat
     */
    private boolean mIsVideoFloat = false;

    /**
     * @see #setVideoFrom
     */
    private int mVideoFrom = 7;

    /**
     * @see #setVideoFrom
     */
    private boolean mIsVR = false;

    /**
     * @see #onTrailerChange
     */
    private boolean mSkipTrailer = true;

    /**
     * @see #setScreenOnWhilePlaying
     */
    protected boolean mKeepScreenOn = false;

    /**
     * @see #setVideoInfo
     */
    protected PlaybackInfo mPlaybackInfo = null;

    /**
     * @see #setVideoInfo
     */
    protected String mPageName = null;

    /**
     * @see #setPlayList
     */
    protected List<PlaybackInfo> mPlayList = null;

    /**
     * @see #setPlayItemChangedListener
     */
    protected PlayItemChangedListener mPlayItemChangedListener = null;

    /**
     * @see #playItemIndex
     */
    protected int mItemIndex = -1;

    /**
     * @see #playItemIndex
     */
    protected int mItemPos = 0;

    /**
     * @see #setNeedBlackSurface
     */
    protected boolean mNeedSurfaceBlack = false;

    /**
     * @see #setVideoViewPosition(int)
     */
    protected int mVideoViewPosition = 0;

    private ActivityStateEnum mActivityStateEnum = null;

    /**
     * Never handed to the real view. The proxy is the real view's state listener and forwards here
     * after telling the ad SDK. While no real view exists, the proxy also calls this listener
     * itself, with 1 while waiting for the SDK and with 0 from stopPlayback.
     */
    private VideoStateChangeListener mVideoStateChangeListener = null;

    /**
     * Cached listeners of this kind go to the real view at once when it exists, and
     * initRealVideoView sets them again on the first play.
     */
    private PlayerUTListener mOnPlayerUTListener = null;

    /**
     * Only stored. onPositionChanged forwards to it after giving the position to the ad SDK.
     */
    private CorePlayer.PositionChangedListener mOnCurrentPositionChanged = null;

    private AccsDefinitionCallback mAccsChangeDefinitionCallback = null;

    private AdStateListener2 mAdStateChangeListener = null;

    /**
     * Read only by onAdError, because the real view reports ad errors to the proxy rather than to
     * this listener.
     */
    private AdErrorListener mAdErrorListener = null;

    private SurfaceHolder.Callback mSurfaceCallback = null;

    private CorePlayer.VideoSizeChangedListener mOnVideoSizeChangedListener = null;

    private CorePlayer.BufferingUpdateListener mOnBufferingUpdateListener = null;

    private CorePlayer.InfoExtendListener mOnInfoExtendListener = null;

    private VideoPlayer.AudioInfoListener mOnAudioInfoListener = null;

    private CorePlayer.PreparedListener mOnPreparedListener = null;

    /**
     * Receives both plugin errors from onPluginError and real player errors relayed by onError. An
     * error raised before a listener is set is not delivered again later, but getMediaError still
     * returns it while no real view exists.
     */
    protected CorePlayer.ErrorListener mOnErrorListener = null;

    private CorePlayer.InfoListener mOnInfoListener = null;

    private CorePlayer.CompletionListener mOnCompletionListener = null;

    private CorePlayer.SeekCompleteListener mOnSeekCompleteListener = null;

    private VideoPlayer.FirstFrameListener mOnFirstFrameListener = null;

    /**
     * Read by mAdRemainTimeRelay. The real view only ever gets the relay, never this listener.
     */
    private VideoPlayer.AdRemainTimeListener mOnAdRemainTimeListener = null;

    protected DefinitionChangeListener mOnDefinitionChangedListener = null;

    private VideoInfoListener mOnVideoInfoListener = null;

    /**
     * Only stored. The real view's playback events arrive at the proxy, which updates mAdOn and
     * the ad SDK before forwarding them here.
     */
    private PlaybackListener mVideoListener = null;

    private AdClickListener mAdActionListener = null;

    private LoadingOverTimeListener mOnLoadingOverTimeListener = null;

    private PreparingTimeoutListener mOnPreparingTimeoutListener = null;

    private CommonEventListener mOnCommonEventListener = null;

    private VipLimitedListener mOnVideoVipLimitedListener = null;

    private PreloadListener mPreloadListener = null;

    /**
     * 播放器UI创建失败时有效
     */
    private PlayerErrorInfo mPluginError = null;

    /**
     * VideoViewProxy在进入全屏之前的LayoutParams
     */
    protected ViewGroup.LayoutParams mOriginLayoutParams = null;

    /**
     * @see #fullScreen(ViewGroup, int, int)
     */
    protected FrameLayout.LayoutParams mFullScreenLayoutParams = null;

    protected FrameLayout.LayoutParams mRealVideoViewLayoutParams = null;

    protected FullScreenChangedListener mFullScreenChangedListener = null;

    /**
     * Set through setIsFullScreen. fullScreen does nothing while this is true and unFullScreen
     * does nothing while it is false, so the two calls alternate.
     */
    protected boolean mIsFullScreen = false;

    /**
     * Set to true on each full-screen switch, just before the view is added to its new parent.
     */
    protected boolean mTriggerScreenChange = false;

    protected boolean mAllowReSetSurfaceSize = false;

    /**
     * @see #fullScreen(ViewGroup, int, int)
     */
    protected long mFullScreenPlayStart = 0;

    protected long mFullScreenPlayTime = 0;
    /**
     * 视频距离左边的边距
     */
    protected int mVideoLeftMargin = 0;
    /**
     * 视频距离上边的边距
     */
    protected int mVideoTopMargin = 0;
    /**
     * 视频距离右边的边距
     */
    protected int mVideoRightMargin = 0;
    /**
     * 视频距离下边的边距
     */
    protected int mVideoBottomMargin = 0;

    /**
     * Black wrapper used in full screen when SWSX is enabled. It holds mBlurBg with this view
     * above it, and it is added to the target ViewGroup in place of this view. It is created on
     * first use and reused on later entries.
     */
    protected FrameLayout flContainer;
    protected FrameLayout.LayoutParams flParams;
    protected ImageView mBlurBg;
    /**
     * @see #fullScreen()
     */
    protected ViewGroup mRootView;
    /**
     * The parent this view had on entering full screen. unFullScreen adds the view back here at
     * mVideoViewPosition with mOriginLayoutParams.
     */
    protected ViewGroup mParent;
    /**
     * Target of the no-argument fullScreen(). It starts as the root from getRootView(), and
     * unFullScreen later replaces it with the root it saw before leaving, so the next entry reuses
     * that root.
     */
    protected ViewGroup mDecorRootView;
    private int mFixedWidth = 0;
    private int mFixedHeight = 0;
    protected int mOriginWidth = 0;
    protected int mOriginHeight = 0;
    /**
     * Size used for the full-screen layout params. It comes from the fullScreen arguments, or from
     * the target ViewGroup when either argument is not positive.
     */
    protected int mFullWidth = 0;
    protected int mFullHeight = 0;
    protected int mCurrentWidth = 0;
    protected int mCurrentHeight = 0;
    /**
     * Read by both fullScreen and unFullScreen to choose between the wrapped layout (flContainer
     * plus mBlurBg) and a direct add to the root.
     */
    protected boolean mEnableSWSX = true;
    /**
     * Kept by onAttachedToWindow and onDetachedFromWindow. While it is false, fullScreen() only
     * logs an error.
     */
    private boolean mAttachedToWindow = false;

    /**
     * Handler bound to the main looper. SDK init callbacks and ad-request replies are posted
     * through it, so view creation and player calls run on the UI thread.
     */
    protected Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * Latches after the first failed creation, so the placeholder and init listener are set up
     * only once. Later calls to createRealVideoView still ask the registry again but add nothing
     * more.
     */
    private boolean hasAddListener = false;
    /**
     * A 1x1 placeholder that lives only while there is no real view, and is removed as soon as one
     * is created.
     */
    private SurfaceView mFakeSurface = null;
    private IPluginInitListener mPluginInstallListener = null;
    /**
     * Non-null only while registered in OttPlayerProxy's shared initListeners set. addInitListener
     * and removeInitListener both key off it.
     */
    private InitListener mInitListener = null;

    /**
     * Each constructor tries to build the real view at once and falls back to the placeholder and
     * SDK wait when the registry returns nothing.
     */
    public VideoViewProxy(Context context) {
        super(context);
        createRealVideoView(context);
    }

    public VideoViewProxy(Context context, AttributeSet attrs) {
        super(context, attrs);
        createRealVideoView(context);
    }

    public VideoViewProxy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createRealVideoView(context);
    }

    /**
     * Builds the real view through VideoViewRegistry when there is none yet, and does nothing once
     * one exists. On success, the placeholder is removed and the player view is added centered and
     * full size. On the first failure, the placeholder is added, and then either a -2 plugin error
     * is raised at once (the SDK is already initialized, so waiting cannot help) or an SDK init
     * listener is registered. Later failures add nothing.
     */
    private void createRealVideoView(Context context) {
        if (mVideoView == null) {
            mVideoView = VideoViewRegistry.createVideoView(context);
            if (mVideoView == null) {
                if (!hasAddListener) {
                    hasAddListener = true;
                    // 播放器UI未创建成功，先放一个占位View，需要增加SDK初始化状态监听
                    mFakeSurface = new SurfaceView(context);
                    addView(mFakeSurface, new LayoutParams(1, 1));
                    boolean hasInit = OttPlayerProxy.getInstance().isInitialized();
                    if(DebugConfig2.isDebug())
                        SdkLog.logDebug(TAG, "createRealVideoView hasInit=" + hasInit);
                    if (hasInit) {
                        onPluginError(-2, "sdk initted but create videoview failed");
                    } else {
                        // Waiting is reported as state 1 only when both a state listener and a
                        // pending play exist. The init listener is registered either way.
                        if (mVideoStateChangeListener != null && mPlaybackInfo != null)
                            mVideoStateChangeListener.onStateChange(1);
                        // 增加SDK初始化状态监听
                        addInitListener();
                    }
                }
            } else {
                // 播放器UI创建成功，占位View就不需要再显示了
                if (mFakeSurface != null) {
                    removeView(mFakeSurface);
                    mFakeSurface = null;
                }

                View playerView = mVideoView.getPlayerView();
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
                // Index 0 places the player view beneath any other child of the proxy.
                addView(playerView, 0, lp);
            }
        }
    }

    private void addPluginListener() {
        if (mPluginInstallListener == null) {
            mPluginInstallListener = new IPluginInitListener() {
                @Override
                public void onPluginInit(final boolean success, final String msg, final int errorCode) {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            removePluginListener();
                            removeInitListener();
                            if (success) {
                                // 插件安装成功，就认为SDK基本初始化了，这里安装插件成功就需要立刻创建真正的播放器UI
                                createRealVideoView(getContext());
                                onPluginReady();
                            } else {
                                onPluginError(errorCode, msg);
                            }
                        }
                    });
                }
            };
            AgilePluginManager.instance().addPluginInitListener("com.youku.ott.player.plugin", mPluginInstallListener);
        }
    }

    /**
     * Unregisters the plugin-install listener from the plugin manager under the same plugin id,
     * then clears the field. It does nothing when none is held.
     */
    private void removePluginListener() {
        if (mPluginInstallListener != null) {
            AgilePluginManager.instance().removePluginInitListener("com.youku.ott.player.plugin", mPluginInstallListener);
            mPluginInstallListener = null;
        }
    }

    /**
     * Registers a one-shot listener in OttPlayerProxy's shared initListeners set, creating the set
     * when absent. The lock on OttPlayerProxy.class is the same one removeInitListener takes. The
     * callback posts to the main thread and unregisters itself. On success it builds the real view
     * and starts the pending play; on failure it reports code -1. It does nothing while a listener
     * is already held.
     */
    private void addInitListener() {
        if (mInitListener == null) {
            mInitListener = new InitListener() {
                @Override
                public void onInitComplete(final boolean success) {
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            removeInitListener();
                            if (success) {
                                // SDK初始化成功，需要立刻创建真正的播放器UI
                                createRealVideoView(getContext());
                                // Relies on the line above. If the registry still returns nothing,
                                // onPluginReady reports -2 instead of playing.
                                onPluginReady();
                            } else {
                                onPluginError(-1, "sdk init failed");
                            }
                        }
                    });
                }
            };
            OttPlayerProxy proxy = OttPlayerProxy.getInstance();
            InitListener listener = mInitListener;
            synchronized (OttPlayerProxy.class) {
                if (proxy.initListeners == null) {
                    proxy.initListeners = new HashSet<>();
                }
                proxy.initListeners.add(listener);
            }
        }
    }

    /**
     * Removes this view's listener from the shared set under the class lock and clears the field.
     * It does nothing when none is held, so the callback, stopPlayback and release can all call
     * it.
     */
    private void removeInitListener() {
        if (mInitListener != null) {
            OttPlayerProxy proxy = OttPlayerProxy.getInstance();
            InitListener listener = mInitListener;
            synchronized (OttPlayerProxy.class) {
                if (proxy.initListeners != null) {
                    proxy.initListeners.remove(listener);
                }
            }
            mInitListener = null;
        }
    }


    /**
     * Stores the failure as mPluginError, which getMediaError returns while there is no real view,
     * then notifies the app's error listener if one is set. Codes here are -1 for a failed SDK
     * init, -2 for a view the registry could not create, or the plugin's own code.
     */
    private void onPluginError(int code, String msg) {
        SdkLog.logInfo(TAG, "onPluginError " + code + ":" + msg);
        mPluginError = new PluginError(code, msg);
        if (mOnErrorListener != null)
            mOnErrorListener.onError(mPluginError);
    }

    /**
     * Starts whatever was requested while waiting. A single playback info takes priority over the
     * play list. The play list needs an index from playItemIndex, since mItemIndex starts at -1.
     * With neither, it only logs and waits for a later call.
     */
    private void onPluginReady() {
        SdkLog.logInfo(TAG, "onPluginReady");
        if (mVideoView == null) {
            onPluginError(-2, "sdk initted but create videoview failed");
        } else if (mPlaybackInfo != null) {
            realSetVideoInfo();
        } else if (mPlayList != null && mItemIndex >= 0) {
            realPlayItem();
        }
    }

    /**
     * Each forwarding query has this shape: ask the real view when present, otherwise log a
     * warning and return a neutral default (false here, 0 or null in the others).
     */
    @Override
    public boolean isPause() {
        boolean isPausing = false;
        if (mVideoView != null)
            isPausing = mVideoView.isPause();
        else
            SdkLog.logWarn(TAG, "isPause called when videoView not ready");
        return isPausing;
    }

    @Override
    public boolean isInPlaybackState() {
        boolean isInPlayback = false;
        if (mVideoView != null)
            isInPlayback = mVideoView.isInPlaybackState();
        else
            SdkLog.logWarn(TAG, "isInPlaybackState called when videoView not ready");
        return isInPlayback;
    }

    /**
     * @return 播放器UI未就绪时返回0
     */
    @Override
    public int getCurrentState() {
        int state = 0;
        if (mVideoView != null)
            state = mVideoView.getCurrentState();
        else
            SdkLog.logWarn(TAG, "getCurrentState called when videoView not ready");
        return state;
    }

    @Override
    public int getTargetState() {
        int state = 0;
        if (mVideoView != null)
            state = mVideoView.getTargetState();
        else
            SdkLog.logWarn(TAG, "getTargetState called when videoView not ready");
        return state;
    }

    /**
     * Setters of this shape cache the value first, so initRealVideoView can replay it on the first
     * play, and forward it immediately when the real view exists.
     */
    @Override
    public void setDimensionMode(int mode) {
        if(SdkLog.isLoggable())
            SdkLog.logDebug(TAG, "setDimensionMode " + mode);
        mDimenMode = mode;
        if (mVideoView != null)
            mVideoView.setDimensionMode(mode);
        else
            SdkLog.logWarn(TAG, "setDimensionMode called when videoView not ready");
    }

    /**
     * @see {@link ActivityStateEnum}
     */
    @Override
    public void onActivityStateChange(ActivityStateEnum activityState) {
        if(SdkLog.isLoggable())
            SdkLog.logDebug(TAG, "onActivityStateChange");
        mActivityStateEnum = activityState;
        if (mVideoView != null)
            mVideoView.onActivityStateChange(activityState);
        else
            SdkLog.logWarn(TAG, "onActivityStateChange called when videoView not ready");
    }

    /**
     * Only stored. The real view's state events come to the proxy's onStateChange, which relays
     * them here.
     */
    @Override
    public void setOnVideoStateChangeListener(VideoStateChangeListener listener) {
        mVideoStateChangeListener = listener;
    }

    @Override
    public long getDownloadSpeed() {
        long speed = 0;
        if (mVideoView != null)
            speed = mVideoView.getDownloadSpeed();
        else
            SdkLog.logWarn(TAG, "getDownloadSpeed called when videoView not ready");
        return speed;
    }

    /**
     * Falls back to the cached default mVideoViewType rather than 0 while there is no real view.
     */
    @Override
    public int getVideoViewType() {
        int videoViewType = mVideoViewType;
        if (mVideoView != null)
            videoViewType = mVideoView.getVideoViewType();
        else
            SdkLog.logWarn(TAG, "getVideoViewType called when videoView not ready");
        return videoViewType;
    }

    /**
     * Nothing is cached, so a call made before the real view exists has no effect and returns
     * false.
     */
    @Override
    public boolean changePlayerType(PlayerType playerType, int definition, int position) {
        if(SdkLog.isLoggable())
            SdkLog.logDebug(TAG, "changePlayerType " + playerType);
        boolean ret = false;
        if (mVideoView != null)
            ret = mVideoView.changePlayerType(playerType, definition, position);
        else
            SdkLog.logWarn(TAG, "changePlayerType called when videoView not ready");
        return ret;
    }

    @Override
    public void setVideoFloat(boolean videoFloat) {
        if(SdkLog.isLoggable())
            SdkLog.logDebug(TAG, "setVideoFloat " + videoFloat);
        mIsVideoFloat = videoFloat;
        if (mVideoView != null)
            mVideoView.setVideoFloat(videoFloat);
        else
            SdkLog.logWarn(TAG, "setVideoFloat called when videoView not ready");
    }

    /**
     * Returns the last value passed to setVideoFloat until the real view exists, then asks the
     * view.
     */
    @Override
    public boolean isVideoFloat() {
        boolean ret = mIsVideoFloat;
        if (mVideoView != null)
            ret = mVideoView.isVideoFloat();
        else
            SdkLog.logWarn(TAG, "isVideoFloat called when videoView not ready");
        return ret;
    }

    /**
     * @see PlaylistVideoPlayer#setPreLoadVideoInfo(PlaybackInfo)
     */
    @Override
    public void setPreLoadVideoInfo(PlaybackInfo videoInfo) {
        if(SdkLog.isLoggable())
            SdkLog.logDebug(TAG, "setPreLoadVideoInfo");
        if (mVideoView != null)
            mVideoView.setPreLoadVideoInfo(videoInfo);
        else
            SdkLog.logWarn(TAG, "setPreLoadVideoInfo called when videoView not ready");
    }

    /**
     * Both values are cached and replayed by initRealVideoView.
     */
    @Override
    public void setVideoFrom(int videoFrom, boolean isVR) {
        if(SdkLog.isLoggable())
            SdkLog.logDebug(TAG, "setVideoFrom from=" + videoFrom + " isVR=" + isVR);
        mVideoFrom = videoFrom;
        mIsVR = isVR;
        if (mVideoView != null)
            mVideoView.setVideoFrom(videoFrom, isVR);
        else
            SdkLog.logWarn(TAG, "setVideoFrom called when videoView not ready");
    }

    @Override
    public void setOnPlayerUTListener(PlayerUTListener listener) {
        mOnPlayerUTListener = listener;
        if (mVideoView != null)
            mVideoView.setOnPlayerUTListener(listener);
        else
            SdkLog.logWarn(TAG, "setOnPlayerUTListener called when videoView not ready");
    }

    /**
     * Only stored. The real view reports positions to the proxy instead.
     */
    @Override
    public void setOnPositionChangedListener(CorePlayer.PositionChangedListener listener) {
        mOnCurrentPositionChanged = listener;
    }

    /**
     * mSkipTrailer starts as true, so the real view is told to skip trailers unless this is first
     * called with false.
     */
    @Override
    public void onTrailerChange(boolean skipTrailer) {
        //缓存参数值，真正的播放器初始化时再次设置
        mSkipTrailer = skipTrailer;
        if (mVideoView != null)
            mVideoView.onTrailerChange(skipTrailer);
        else
            SdkLog.logWarn(TAG, "onTrailerChange called when videoView not ready");
    }

    @Override
    public void setAccsChangeDefinitonCallback(AccsDefinitionCallback callback) {
        //缓存参数值，真正的播放器初始化时再次设置
        mAccsChangeDefinitionCallback = callback;
        if (mVideoView != null)
            mVideoView.setAccsChangeDefinitonCallback(callback);
        else
            SdkLog.logWarn(TAG, "setAccsChangeDefinitonCallback called when videoView not ready");
    }

    @Override
    public void setOnAdStateChangeListener(AdStateListener2 listener) {
        mAdStateChangeListener = listener;
        if (mVideoView != null)
            mVideoView.setOnAdStateChangeListener(listener);
        else
            SdkLog.logWarn(TAG, "setOnAdStateChangeListener called when videoView not ready");
    }

    /**
     * Only stored. The real view's ad errors reach it through the proxy's onAdError.
     */
    @Override
    public void setAdErrorListener(AdErrorListener listener) {
        mAdErrorListener = listener;
    }

    @Override
    public void setFullScreenChangedListener(FullScreenChangedListener listener) {
        mFullScreenChangedListener = listener;
        if (mVideoView != null)
            mVideoView.setFullScreenChangedListener(listener);
        else
            SdkLog.logWarn(TAG, "setFullScreenChangedListener called when videoView not ready");
    }

    /**
     * Asks the real view, not mIsFullScreen, so it returns false before the view exists even while
     * the proxy is in full screen.
     */
    @Override
    public boolean isFullScreen() {
        boolean isFullScreen = false;
        if (mVideoView != null)
            isFullScreen = mVideoView.isFullScreen();
        else
            SdkLog.logWarn(TAG, "isFullScreen called when videoView not ready");
        return isFullScreen;
    }

    /**
     * 播放器UI未创建就返回{@link #mPluginError}
     */
    @Override
    public PlayerErrorInfo getMediaError() {
        // Stays null when there is neither a real view nor a recorded plugin error.
        PlayerErrorInfo error = null;
        if (mVideoView != null)
            error = mVideoView.getMediaError();
        else {
            SdkLog.logWarn(TAG, "getMediaError called when videoView not ready");
            if(mPluginError != null)
                error = mPluginError;
        }
        return error;
    }

    @Override
    public OttVideoInfo getVideoInfo() {
        OttVideoInfo videoInfo = null;
        if (mVideoView != null)
            videoInfo = mVideoView.getVideoInfo();
        else
            SdkLog.logWarn(TAG, "getVideoInfo called when videoView not ready");
        return videoInfo;
    }

    @Override
    public void setOnLoadingOverTimeListener(LoadingOverTimeListener listener) {
        mOnLoadingOverTimeListener = listener;
        if (mVideoView != null)
            mVideoView.setOnLoadingOverTimeListener(listener);
        else
            SdkLog.logWarn(TAG, "setOnLoadingOverTimeListener called when videoView not ready");
    }

    @Override
    public void setOnPreparingTimeoutListener(PreparingTimeoutListener listener) {
        mOnPreparingTimeoutListener = listener;
        if (mVideoView != null)
            mVideoView.setOnPreparingTimeoutListener(listener);
        else
            SdkLog.logWarn(TAG, "setOnPreparingTimeoutListener called when videoView not ready");
    }

    @Override
    public void setOnCommonEventListener(CommonEventListener listener) {
        mOnCommonEventListener = listener;
        if (mVideoView != null)
            mVideoView.setOnCommonEventListener(listener);
        else
            SdkLog.logWarn(TAG, "setOnCommonEventListener called when videoView not ready");
    }

    /**
     * Without a real view it returns the CommonApi.invalid() value rather than null.
     */
    @Override
    public Object commonApi(int apiOp, Object inputData) {
        Object retData = CommonApi.invalid();
        if (mVideoView != null)
            retData = mVideoView.commonApi(apiOp, inputData);
        else
            SdkLog.logWarn(TAG, "commonApi called when videoView not ready");
        return retData;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOnWhilePlaying) {
        mKeepScreenOn = screenOnWhilePlaying;
        if (mVideoView != null)
            mVideoView.setScreenOnWhilePlaying(screenOnWhilePlaying);
        else
            SdkLog.logWarn(TAG, "setScreenOnWhilePlaying called when videoView not ready");
    }

    @Override
    public int getCurrentDefinition() {
        int def = 0;
        if (mVideoView != null)
            def = mVideoView.getCurrentDefinition();
        else
            SdkLog.logWarn(TAG, "getCurrentDefinition called when videoView not ready");
        return def;
    }

    /**
     * @see PlaylistVideoPlayer#getMediaPlayerType()
     */
    @Override
    public MediaPlayer.Type getMediaPlayerType() {
        // Null while there is no real view.
        MediaPlayer.Type mediaPlayerType = null;
        if (mVideoView != null)
            mediaPlayerType = mVideoView.getMediaPlayerType();
        else
            SdkLog.logWarn(TAG, "getVideoInfo called when videoView not ready");
        return mediaPlayerType;
    }

    /**
     * @see PlaylistVideoPlayer#setVideoInfo(PlaybackInfo, String)
     */
    @Override
    public void setVideoInfo(PlaybackInfo videoInfo, String pageName) {
        if(SdkLog.isLoggable())
            SdkLog.logDebug(TAG, "setVideoInfo");
        mPlaybackInfo = videoInfo;
        mPageName = pageName;
        if (mVideoView != null)
            realSetVideoInfo();
        else {
            SdkLog.logWarn(TAG, "setVideoInfo called when videoView not ready");
            // 这里有一种可能，就setVideoInfo的时候SDK没有初始化，并且安装插件还没有完成或者错误
            // 这时应该再次尝试创建播放器
            createRealVideoView(getContext());
        }
    }

    @Override
    public void pause(boolean pauseFromAdClick) {
        if (mVideoView != null)
            mVideoView.pause(pauseFromAdClick);
        else
            SdkLog.logWarn(TAG, "pause called when videoView not ready");
    }

    @Override
    public void pauseBackground() {
        if (mVideoView != null)
            mVideoView.pauseBackground();
        else
            SdkLog.logWarn(TAG, "pauseBackground called when videoView not ready");
    }

    /**
     * 设置播放信息
     */
    private void realSetVideoInfo() {
        if(SdkLog.isLoggable())
            SdkLog.logInfo(TAG, "realSetVideoInfo mPlaybackInfo=" + mPlaybackInfo);
        // Runs first because it creates mAdControl, which requestPreAd uses, and wires the proxy's
        // relays into the real view.
        initRealVideoView();
        // With no ad listener or no info, the play goes straight to the real view below.
        if (mAdPlayerListener != null && mPlaybackInfo != null) {
            VideoInfo3 video = adVideoInfo(mPlaybackInfo);
            // The ad SDK hears about every new video, including one that then plays without a
            // pre-roll request.
            mAdPlayerListener.onVideoInfoGotten(video, null, 0);
            // A video by url that wants ads and brings none: its pre-roll first, with the play.
            if (mPlaybackInfo.getVideoType() == 3 && mPlaybackInfo.isNeedAd()
                    && TextUtils.isEmpty(mPlaybackInfo.getPreAdInfo()) && mPlaybackInfo.getYkAdParams() == null) {
                // Returns without playing. play() starts the video once the ad request answers,
                // whether or not it succeeded.
                requestPreAd(mPlaybackInfo, video);
                return;
            }
        }
        // Direct path, taken when there is no ad listener, the video is not type 3, it does not
        // want ads, or it already carries pre-ad info or ad params.
        mVideoView.setVideoInfo(mPlaybackInfo, mPageName);
    }

    /**
     * The ad control asks for the pre-roll of the video; the play goes to the player view with the
     * ad reply as its pre-ad info, or without when there is none, unless another play came first.
     */
    private void requestPreAd(final PlaybackInfo playbackInfo, VideoInfo3 video) {
        mAdControl.setAdCallback(video, new RequestListener() {
            @Override
            public void onSuccess(AdvInfo adInfo) {
                // A reply is attached only when it has at least one ad item. It is serialized to
                // JSON under TAG_PRE_AD_INFO on the same PlaybackInfo object. An empty reply plays
                // just as a failure does.
                if (adInfo.getAdvItemList() != null && !adInfo.getAdvItemList().isEmpty()) {
                    playbackInfo.putString(PlaybackInfo.TAG_PRE_AD_INFO, JSON.toJSONString(adInfo));
                }
                play(playbackInfo);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                play(playbackInfo);
            }
        });
    }

    /**
     * Posts to the main thread so the player call runs there whichever thread the reply came on.
     * The identity check drops the play if setVideoInfo, stopPlayback or release has since
     * replaced mPlaybackInfo. Example: info A requests a pre-roll, then B is set; A's reply finds
     * mPlaybackInfo == B and does nothing.
     */
    private void play(final PlaybackInfo playbackInfo) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlaybackInfo == playbackInfo && mVideoView != null)
                    mVideoView.setVideoInfo(playbackInfo, mPageName);
            }
        });
    }

    /**
     * 播放列表
     */
    private void realPlayItem() {
        // The first call replays the cache, including handing mPlayList to the real view, before
        // the cached index and position are played.
        initRealVideoView();
        mVideoView.playItemIndex(mItemIndex, mItemPos);
    }

    /**
     * Runs once per proxy, latched by hasVideoViewInit, and needs a non-null mVideoView; every
     * caller reaches it only after that check. It pushes each cached value and listener to the
     * real view. For the events the proxy relays, it registers the proxy itself, plus
     * mAdRemainTimeRelay for ad time. It then gives the real view the play list and builds the ad
     * control.
     */
    private void initRealVideoView() {
        if (!hasVideoViewInit) {
            hasVideoViewInit = true;
            mVideoView.setVideoFrom(mVideoFrom, mIsVR);
            mVideoView.setVideoFloat(mIsVideoFloat);
            mVideoView.onTrailerChange(mSkipTrailer);
            mVideoView.setDimensionMode(mDimenMode);
            mVideoView.setScreenOnWhilePlaying(mKeepScreenOn);
            // Lets a proxy that entered full screen before the real view existed start that view
            // in full-screen mode.
            mVideoView.setIsFullScreen(mIsFullScreen);
            mVideoView.setNeedBlackSurface(mNeedSurfaceBlack);

            //事件和状态类
            mVideoView.setOnVideoStateChangeListener(this);
            mVideoView.setOnPlayerUTListener(mOnPlayerUTListener);
            mVideoView.setOnPositionChangedListener(this);

            //Ad接口
            mVideoView.setAccsChangeDefinitonCallback(mAccsChangeDefinitionCallback);
            mVideoView.setOnAdStateChangeListener(mAdStateChangeListener);

            //SurfaceView生命周期/视频显示&大小调整
            mVideoView.setFullScreenChangedListener(mFullScreenChangedListener);
            mVideoView.setSurfaceCallback(mSurfaceCallback);
            mVideoView.setOnVideoSizeChangeListener(mOnVideoSizeChangedListener);

            mVideoView.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
            mVideoView.setOnInfoExtendListener(this);
            mVideoView.setOnAudioInfoListener(mOnAudioInfoListener);

            //准备完成和播放状态监听
            mVideoView.setOnPreparedListener(this);
            mVideoView.setOnErrorListener(this);
            mVideoView.setOnInfoListener(mOnInfoListener);
            mVideoView.setOnCompletionListener(this);
            mVideoView.setOnSeekCompleteListener(this);

            mVideoView.setOnFirstFrameListener(mOnFirstFrameListener);
            // The relay rather than the app's listener, so the ad SDK also gets each countdown
            // tick.
            mVideoView.setOnAdRemainTimeListener(mAdRemainTimeRelay);
            mVideoView.setOnDefinitionChangedListener(mOnDefinitionChangedListener);
            mVideoView.setOnVideoInfoListener(this);

            mVideoView.setVideoListener(this);
            mVideoView.setAdActionListener(mAdActionListener);
            mVideoView.setOnLoadingOverTimeListener(mOnLoadingOverTimeListener);
            mVideoView.setOnPreparingTimeoutListener(mOnPreparingTimeoutListener);
            mVideoView.setOnCommonEventListener(mOnCommonEventListener);

            mVideoView.setPlayItemChangedListener(mPlayItemChangedListener);
            mVideoView.setOnVipLimitedListener(mOnVideoVipLimitedListener);
            mVideoView.setOnPreloadListener(mPreloadListener);

            mVideoView.setAdErrorListener(this);

            // Only a non-null list is replayed. setPlayList ignores empty lists, but
            // appendPlayList can still start a list here.
            if (mPlayList != null) {
                mVideoView.setPlayList(mPlayList,mPageName);
            }
            // The last step, so the ad control is built only after the real view is fully wired.
            initAdControl();
        }
    }

    /**
     * The ad control over this view: its ads show in this view, their images through the
     * player's ad image loader; the player view, which plays the ads, gets it too.
     */
    private void initAdControl() {
        mAdControl = new SdkAdControl();
        // mAdPlayer is how the ad SDK reads this player's state, and the proxy is the view it
        // draws its ads in.
        mAdControl.init(getContext(), mAdPlayer, AdImageLoader.getInstance(), this, 0, 0);
        // Only a MediaVideoView receives the control. Other view types play without it.
        if (mVideoView instanceof MediaVideoView) {
            ((MediaVideoView) mVideoView).setAdControl(mAdControl);
        }
    }

    /**
     * The video of the playback info as the ad control takes it: from the play's ad params when it
     * has them, else its file id, or its uri for a play by url.
     */
    private static VideoInfo3 adVideoInfo(PlaybackInfo playbackInfo) {
        if (playbackInfo.getYkAdParams() != null) {
            return new AdDataParams(playbackInfo.getYkAdParams()).toAdRequestBean();
        }
        VideoInfo3 video = new VideoInfo3();
        // A non-empty file id wins over the uri, and an empty one falls back to the uri. vid and
        // videoId always hold the same value.
        video.vid = !playbackInfo.getFiledId().isEmpty() ? playbackInfo.getFiledId() : playbackInfo.getVideoUri();
        video.videoId = video.vid;
        video.videoTitle = playbackInfo.getVideoName();
        return video;
    }

    /**
     * Sends each ad countdown tick first to the ad SDK's count update and then to the app's
     * listener; either may be absent.
     */
    private final VideoPlayer.AdRemainTimeListener mAdRemainTimeRelay = new VideoPlayer.AdRemainTimeListener() {
        @Override
        public void onAdRemainTime(int time) {
            if (mAdPlayerListener != null)
                mAdPlayerListener.onAdCountUpdate(time);
            if (mOnAdRemainTimeListener != null)
                mOnAdRemainTimeListener.onAdRemainTime(time);
        }
    };

    /**
     * This view as the ad control sees the player: full screen also when it covers its window.
     */
    private final MediaPlayerBridge mAdPlayer = new MediaPlayerBridge() {
        @Override
        public void setAdListener(PlayerListener listener) {
            // The ad SDK's listener arrives here and is kept in mAdPlayerListener for every relay.
            mAdPlayerListener = listener;
        }

        @Override
        public boolean isFullScreen() {
            // Example: a 1920x1080 proxy inside a 1920x1080 window counts as full screen even if
            // fullScreen() was never called. A proxy with zero width never counts by size.
            View window = getRootView();
            return VideoViewProxy.this.isFullScreen()
                    || (getWidth() > 0 && getWidth() >= window.getWidth() && getHeight() >= window.getHeight());
        }

        @Override
        public boolean isPaused() {
            return isPause();
        }

        /**
         * The device part of an ad request of the type, from the play's ad params; null without
         * them.
         */
        @Override
        public String getDeviceInfo(int type) {
            return mPlaybackInfo != null && mPlaybackInfo.getYkAdParams() != null
                    ? new AdDataParams(mPlaybackInfo.getYkAdParams()).getAdParamsDe(type) : null;
        }

        @Override
        public int getQuality() {
            return getCurrentDefinition();
        }

        @Override
        public boolean isPlaying() {
            return VideoViewProxy.this.isPlaying();
        }

        @Override
        public int getDuration() {
            return VideoViewProxy.this.getDuration();
        }

        @Override
        public boolean isAdPlaying() {
            return VideoViewProxy.this.isAdPlaying();
        }

        @Override
        public int getCurrentPosition() {
            return VideoViewProxy.this.getCurrentPosition();
        }
    };

    /**
     * Plain commands like this are not cached. Before the real view exists they only log, so a
     * play must come through setVideoInfo or playItemIndex.
     */
    @Override
    public void start() {
        if(SdkLog.isLoggable())
            SdkLog.logDebug(TAG, "start");
        if (mVideoView != null)
            mVideoView.start();
        else
            SdkLog.logWarn(TAG, "start called when videoView not ready");
    }

    @Override
    public void resume() {
        if(SdkLog.isLoggable())
            SdkLog.logDebug(TAG, "resume");
        if (mVideoView != null)
            mVideoView.resume();
        else
            SdkLog.logWarn(TAG, "resume called when videoView not ready");
    }

    @Override
    public void pause() {
        if(SdkLog.isLoggable())
            SdkLog.logDebug(TAG, "pause");
        if (mVideoView != null)
            mVideoView.pause();
        else
            SdkLog.logWarn(TAG, "pause called when videoView not ready");
    }

    /**
     * With a real view it stops that view. Without one it gives up waiting: it removes both
     * listeners so a late init callback no longer reaches this view, and reports state 0 to the
     * app. In both cases mPlaybackInfo is cleared, which also makes any pending pre-roll reply
     * drop its play.
     */
    @Override
    public void stopPlayback() {
        if(SdkLog.isLoggable())
            SdkLog.logDebug(TAG, "stopPlayback");
        if (mVideoView != null)
            mVideoView.stopPlayback();
        else {
            SdkLog.logWarn(TAG, "stopPlayback called when videoView not ready");
            removePluginListener();
            removeInitListener();
            if (mVideoStateChangeListener != null)
                mVideoStateChangeListener.onStateChange(0);
        }
        // 已经stop，清除缓存的播放信息
        mPlaybackInfo = null;
    }

    /**
     * Like stopPlayback, but with no state report. Clearing mPlaybackInfo also cancels any pending
     * play from a pre-roll reply.
     */
    @Override
    public void release() {
        if(SdkLog.isLoggable())
            SdkLog.logDebug(TAG, "release");
        if (mVideoView != null)
            mVideoView.release();
        else {
            SdkLog.logWarn(TAG, "release called when videoView not ready");
            removePluginListener();
            removeInitListener();
        }
        // 已经release，清除缓存的播放信息
        mPlaybackInfo = null;
    }

    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;
        if (mVideoView != null)
            isPlaying = mVideoView.isPlaying();
        else
            SdkLog.logWarn(TAG, "isPlaying called when videoView not ready");
        return isPlaying;
    }

    @Override
    public void seekTo(int msec) {
        if(SdkLog.isLoggable())
            SdkLog.logDebug(TAG, "seekTo " + msec);
        if (mVideoView != null)
            mVideoView.seekTo(msec);
        else
            SdkLog.logWarn(TAG, "seekTo called when videoView not ready");
    }

    /**
     * Returns 0 before the real view exists. The ad SDK reads this through mAdPlayer.
     */
    @Override
    public int getDuration() {
        int duration = 0;
        if (mVideoView != null)
            duration = mVideoView.getDuration();
        else
            SdkLog.logWarn(TAG, "getDuration called when videoView not ready");
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        int position = 0;
        if (mVideoView != null)
            position = mVideoView.getCurrentPosition();
        else
            SdkLog.logWarn(TAG, "getCurrentPosition called when videoView not ready");
        return position;
    }

    @Override
    public int getVideoWidth() {
        int width = 0;
        if (mVideoView != null)
            width = mVideoView.getVideoWidth();
        else
            SdkLog.logWarn(TAG, "getVideoWidth called when videoView not ready");
        return width;
    }

    @Override
    public int getVideoHeight() {
        int height = 0;
        if (mVideoView != null)
            height = mVideoView.getVideoHeight();
        else
            SdkLog.logWarn(TAG, "getVideoHeight called when videoView not ready");
        return height;
    }

    /**
     * Null before the real view exists; the placeholder is never returned.
     */
    @Override
    public View getPlayerView() {
        View playView = null;
        if (mVideoView != null)
            playView = mVideoView.getPlayerView();
        else
            SdkLog.logWarn(TAG, "getPlayerView called when videoView not ready");
        return playView;
    }

    /**
     * Null before the real view exists; mFakeSurface is not returned.
     */
    @Override
    public SurfaceView getSurfaceView() {
        SurfaceView surfaceView = null;
        if (mVideoView != null)
            surfaceView = mVideoView.getSurfaceView();
        else
            SdkLog.logWarn(TAG, "getSurfaceView called when videoView not ready");
        return surfaceView;
    }

    @Override
    public void setDefinition(int def, int msec) {
        if(SdkLog.isLoggable())
            SdkLog.logDebug(TAG, "setDefinition definition=" + def + " currentPosition=" + msec);
        if (mVideoView != null)
            mVideoView.setDefinition(def, msec);
        else
            SdkLog.logWarn(TAG, "setDefinition called when videoView not ready");
    }

    @Override
    public void changeDataSource(int def, String url, int msec, HashMap<String, String> header) {
        if(SdkLog.isLoggable())
            SdkLog.logDebug(TAG, "changeDataSource definition=" + def + " url=" + url + " pos=" + msec);
        if (mVideoView != null)
            mVideoView.changeDataSource(def, url, msec, header);
        else
            SdkLog.logWarn(TAG, "changeDataSource called when videoView not ready");
    }

    @Override
    public boolean canPause() {
        boolean canPause = false;
        if (mVideoView != null)
            canPause = mVideoView.canPause();
        else
            SdkLog.logWarn(TAG, "canPause called when videoView not ready");
        return canPause;
    }

    @Override
    public boolean canSeekForward() {
        boolean can = false;
        if (mVideoView != null)
            can = mVideoView.canSeekForward();
        else
            SdkLog.logWarn(TAG, "canSeekForward called when videoView not ready");
        return can;
    }

    @Override
    public boolean canSeekBackward() {
        boolean can = false;
        if (mVideoView != null)
            can = mVideoView.canSeekBackward();
        else
            SdkLog.logWarn(TAG, "canSeekBackward called when videoView not ready");
        return can;
    }

    @Override
    public int getAudioType() {
        int type = 0;
        if (mVideoView != null)
            type = mVideoView.getAudioType();
        else
            SdkLog.logWarn(TAG, "getAudioType called when videoView not ready");
        return type;
    }

    /**
     * Also read by the ad SDK through mAdPlayer.isAdPlaying.
     */
    @Override
    public boolean isAdPlaying() {
        boolean isPlaying = false;
        if (mVideoView != null)
            isPlaying = mVideoView.isAdPlaying();
        else
            SdkLog.logWarn(TAG, "isAdPlaying called when videoView not ready");
        return isPlaying;
    }

    @Override
    public int getAdRemainTime() {
        int time = 0;
        if (mVideoView != null)
            time = mVideoView.getAdRemainTime();
        else
            SdkLog.logWarn(TAG, "getAdRemainTime called when videoView not ready");
        return time;
    }

    @Override
    public void setOnVideoSizeChangeListener(CorePlayer.VideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
        if (mVideoView != null)
            mVideoView.setOnVideoSizeChangeListener(listener);
        else
            SdkLog.logWarn(TAG, "setOnVideoSizeChangeListener called when videoView not ready");
    }

    @Override
    public void setOnBufferingUpdateListener(CorePlayer.BufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
        if (mVideoView != null)
            mVideoView.setOnBufferingUpdateListener(listener);
        else
            SdkLog.logWarn(TAG, "setOnBufferingUpdateListener called when videoView not ready");
    }

    /**
     * Only stored. onInfoExtend returns this listener's result, or false without one.
     */
    @Override
    public void setOnInfoExtendListener(CorePlayer.InfoExtendListener listener) {
        mOnInfoExtendListener = listener;
    }

    @Override
    public void setOnAudioInfoListener(VideoPlayer.AudioInfoListener listener) {
        mOnAudioInfoListener = listener;
        if (mVideoView != null)
            mVideoView.setOnAudioInfoListener(listener);
        else
            SdkLog.logWarn(TAG, "setOnAudioInfoListener called when videoView not ready");
    }

    /**
     * Only stored. onPrepared tells the ad SDK first, then calls this listener.
     */
    @Override
    public void setOnPreparedListener(CorePlayer.PreparedListener listener) {
        mOnPreparedListener = listener;
    }

    /**
     * Only stored. It receives both plugin errors and real player errors.
     */
    @Override
    public void setOnErrorListener(CorePlayer.ErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(CorePlayer.InfoListener listener) {
        mOnInfoListener = listener;
        if (mVideoView != null)
            mVideoView.setOnInfoListener(listener);
        else
            SdkLog.logWarn(TAG, "setOnInfoListener called when videoView not ready");
    }

    /**
     * Only stored. onCompletion skips it while mAdOn is true.
     */
    @Override
    public void setOnCompletionListener(CorePlayer.CompletionListener listener) {
        mOnCompletionListener = listener;
    }

    /**
     * Only stored. It is called after the ad SDK hears of the seek completing.
     */
    @Override
    public void setOnSeekCompleteListener(CorePlayer.SeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    @Override
    public void setOnFirstFrameListener(VideoPlayer.FirstFrameListener listener) {
        mOnFirstFrameListener = listener;
        if (mVideoView != null)
            mVideoView.setOnFirstFrameListener(listener);
        else
            SdkLog.logWarn(TAG, "setOnFirstFrameListener called when videoView not ready");
    }

    /**
     * Works the same with or without the real view, because the real view only ever has
     * mAdRemainTimeRelay, which reads this field.
     */
    @Override
    public void setOnAdRemainTimeListener(VideoPlayer.AdRemainTimeListener listener) {
        // The player view tells mAdRemainTimeRelay, which reads this field.
        mOnAdRemainTimeListener = listener;
        if (mVideoView == null)
            SdkLog.logWarn(TAG, "setOnAdRemainTimeListener called when videoView not ready");
    }

    @Override
    public void setSurfaceCallback(SurfaceHolder.Callback listener) {
        mSurfaceCallback = listener;
        if (mVideoView != null)
            mVideoView.setSurfaceCallback(listener);
        else
            SdkLog.logWarn(TAG, "setSurfaceCallback called when videoView not ready");
    }

    @Override
    public void setLanguage(String lang) {
        if(SdkLog.isLoggable())
            SdkLog.logDebug(TAG, "setLanguage " + lang);
        if (mVideoView != null)
            mVideoView.setLanguage(lang);
        else
            SdkLog.logWarn(TAG, "setLanguage called when videoView not ready");
    }

    @Override
    public String getCurrentLanguage() {
        String ret = null;
        if (mVideoView != null)
            ret = mVideoView.getCurrentLanguage();
        else
            SdkLog.logWarn(TAG, "getCurrentLanguage called when videoView not ready");
        return ret;
    }

    @Override
    public String getCurrentPlayUrl() {
        String ret = null;
        if (mVideoView != null)
            ret = mVideoView.getCurrentPlayUrl();
        else
            SdkLog.logWarn(TAG, "getCurrentPlayUrl called when videoView not ready");
        return ret;
    }

    /**
     * Returns false and stores nothing while the real view is missing.
     */
    @Override
    public boolean setPlaySpeed(float speed) {
        if(SdkLog.isLoggable())
            SdkLog.logDebug(TAG, "setPlaySpeed " + speed);
        boolean ret = false;
        if (mVideoView != null)
            ret = mVideoView.setPlaySpeed(speed);
        else
            SdkLog.logWarn(TAG, "setPlaySpeed called when videoView not ready");
        return ret;
    }

    @Override
    public boolean isSupportSetPlaySpeed() {
        boolean ret = false;
        if (mVideoView != null)
            ret = mVideoView.isSupportSetPlaySpeed();
        else
            SdkLog.logWarn(TAG, "isSupportSetPlaySpeed called when videoView not ready");
        return ret;
    }

    @Override
    public void setOnVipLimitedListener(VipLimitedListener listener) {
        mOnVideoVipLimitedListener = listener;
        if (mVideoView != null)
            mVideoView.setOnVipLimitedListener(listener);
        else
            SdkLog.logWarn(TAG, "setOnVipLimitedListener called when videoView not ready");
    }

    @Override
    public void setOnDefinitionChangedListener(DefinitionChangeListener listener) {
        mOnDefinitionChangedListener = listener;
        if (mVideoView != null)
            mVideoView.setOnDefinitionChangedListener(listener);
        else
            SdkLog.logWarn(TAG, "setOnDefinitionChangedListener called when videoView not ready");
    }

    /**
     * Only stored. onVideoInfoReady forwards to it.
     */
    @Override
    public void setOnVideoInfoListener(VideoInfoListener listener) {
        mOnVideoInfoListener = listener;
    }

    @Override
    public Object getMediaPlayer() {
        Object mediaPlayer = null;
        if (mVideoView != null)
            mediaPlayer = mVideoView.getMediaPlayer();
        else
            SdkLog.logWarn(TAG, "getMediaPlayer called when videoView not ready");
        return mediaPlayer;
    }

    /**
     * Only stored. The proxy's playback callbacks forward to it after updating mAdOn and, for
     * starts and stops, the ad SDK.
     */
    @Override
    public void setVideoListener(PlaybackListener listener) {
        mVideoListener = listener;
    }

    @Override
    public void skipAd() {
        if (mVideoView != null)
            mVideoView.skipAd();
        else
            SdkLog.logWarn(TAG, "skipAd called when videoView not ready");
    }

    /**
     * 用于强制不释放播放器UI
     */
    @Override
    public void setIgnoreDestroy(boolean ignore) {
        // fullScreen and unFullScreen set this to true around their remove and add, then to false
        // afterwards, which replaces any value set here.
        if (mVideoView != null)
            mVideoView.setIgnoreDestroy(ignore);
        else
            SdkLog.logWarn(TAG, "setIgnoreDestroy called when videoView not ready");
    }

    @Override
    public boolean getIgnoreDestroy() {
        boolean ignore = false;
        if (mVideoView != null)
            ignore = mVideoView.getIgnoreDestroy();
        else
            SdkLog.logWarn(TAG, "getIgnoreDestroy called when videoView not ready");
        return ignore;
    }

    @Override
    public void setViewDirection(double hAngle, double vAngle) {
        if (mVideoView != null)
            mVideoView.setViewDirection(hAngle, vAngle);
        else
            SdkLog.logWarn(TAG, "setViewDirection called when videoView not ready");
    }

    @Override
    public boolean isAngleReset() {
        boolean isReset = false;
        if (mVideoView != null)
            isReset = mVideoView.isAngleReset();
        else
            SdkLog.logWarn(TAG, "isAngleReset called when videoView not ready");
        return isReset;
    }

    @Override
    public void setAdActionListener(AdClickListener listener) {
        mAdActionListener = listener;
        if (mVideoView != null)
            mVideoView.setAdActionListener(listener);
        else
            SdkLog.logWarn(TAG, "setAdActionListener called when videoView not ready");
    }

    @Override
    public boolean canSmoothChangeDataSource() {
        boolean canChange = false;
        if (mVideoView != null)
            canChange = mVideoView.canSmoothChangeDataSource();
        else
            SdkLog.logWarn(TAG, "canSmoothChangeDataSource called when videoView not ready");
        return canChange;
    }

    /**
     * Keys go first to the ad SDK, then to the real view, then through normal FrameLayout
     * dispatch. The first one that returns true ends the chain.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        if (mAdPlayerListener != null)
            handled = mAdPlayerListener.dispatchKeyEvent(event);
        if (!handled && mVideoView != null)
            handled = mVideoView.dispatchKeyEvent(event);
        if (!handled)
            handled = super.dispatchKeyEvent(event);
        return handled;
    }

    /**
     * 加载播放列表
     * @see #mPlayList
     */
    @Override
    public void setPlayList(List<PlaybackInfo> playList, String pageName) {
        if(SdkLog.isLoggable())
            SdkLog.logDebug(TAG, "setPlayList");
        // A null or empty list is rejected, and the previously cached list stays.
        if (null == playList || playList.size() <= 0) {
            SdkLog.logWarn(TAG, "setPlayList called invalid param");
            return;
        }
        // Kept by reference, so appendPlayList's addAll before the real view exists changes this
        // same list object.
        mPlayList = playList;
        mPageName = pageName;
        if (mVideoView != null)
            mVideoView.setPlayList(playList, pageName);
        else
            SdkLog.logWarn(TAG, "setPlayList called when videoView not ready");
    }

    /**
     * 获取正在播放的内容在列表中的序号
     */
    @Override
    public int getCurrentItemIndex() {
        // Returns 0 while no real view exists, without a warning, even if playItemIndex stored a
        // different index.
        return mVideoView != null ? mVideoView.getCurrentItemIndex() : 0;
    }

    /**
     * @see #playItemIndex(int, int)
     */
    public void playItemIndex(int itemIndex) {
        // Starts the item from position 0.
        playItemIndex(itemIndex, 0);
    }

    /**
     * 播放序号是{@link #mItemIndex}，并且从{@link #mItemPos}开始
     * @param itemIndex 播放列表中的序号
     * @param position 从具体哪个位置开始
     */
    @Override
    public void playItemIndex(int itemIndex, int position) {
        if(SdkLog.isLoggable())
            SdkLog.logDebug(TAG, "playItemIndex index=" + itemIndex + " pos=" + position);
        // Cached so onPluginReady can start the item once the view exists. With a real view,
        // realPlayItem plays it now.
        mItemIndex = itemIndex;
        mItemPos = position;
        if (mVideoView != null)
            realPlayItem();
        else {
            SdkLog.logWarn(TAG, "playItemIndex called when videoView not ready");
            // 这里有一种可能，就setVideoInfo的时候SDK没有初始化，并且安装插件还没有完成或者错误
            // 这时应该再次尝试创建播放器
            createRealVideoView(getContext());
        }
    }

    /**
     * 追加播放列表
     */
    @Override
    public void appendPlayList(List<PlaybackInfo> playList) {
        if(SdkLog.isLoggable())
            SdkLog.logDebug(TAG, "appendPlayList");
        if (null == playList || playList.size() <= 0) {
            SdkLog.logWarn(TAG, "setPlayList called invalid param");
            return;
        }
        // With a real view the items go only to that view, and mPlayList is not extended.
        if (mVideoView != null)
            mVideoView.appendPlayList(playList);
        else {
            // Without a real view the items join the cached list, or become the list when none
            // exists; playback still needs an index from playItemIndex.
            if (mPlayList != null)
                mPlayList.addAll(playList);
            else
                mPlayList = playList;
            SdkLog.logWarn(TAG, "setPlayList called when videoView not ready");
        }
    }

    @Override
    public void setPlayItemChangedListener(PlayItemChangedListener listener) {
        mPlayItemChangedListener = listener;
        if (mVideoView != null)
            mVideoView.setPlayItemChangedListener(listener);
        else
            SdkLog.logWarn(TAG, "setPlayItemChangedListener called when videoView not ready");
    }

    @Override
    public void setNeedBlackSurface(boolean needSurfaceBlack) {
        mNeedSurfaceBlack = needSurfaceBlack;
        if (mVideoView != null)
            mVideoView.setNeedBlackSurface(needSurfaceBlack);
        else
            SdkLog.logWarn(TAG, "setNeedBlackSurface called when videoView not ready");
    }

    @Override
    public int getPlayingType() {
        int type = 0;
        if (mVideoView != null)
            type = mVideoView.getPlayingType();
        else
            SdkLog.logWarn(TAG, "getPlayingType called when videoView not ready");
        return type;
    }

    @Override
    public String getFastPlayJsonStr(int definition) {
        String jsonStr = null;
        if (mVideoView != null)
            jsonStr = mVideoView.getFastPlayJsonStr(definition);
        else
            SdkLog.logWarn(TAG, "getFastPlayJsonStr called when videoView not ready");
        return jsonStr;
    }

    @Override
    public void setOnPreloadListener(PreloadListener listener) {
        this.mPreloadListener = listener;
        if (mVideoView != null)
            mVideoView.setOnPreloadListener(listener);
        else
            SdkLog.logWarn(TAG, "setOnPreloadListener called when videoView not ready");
    }

    @Override
    public boolean isAdComplete() {
        boolean isComplete = false;
        if (mVideoView != null)
            isComplete = mVideoView.isAdComplete();
        else
            SdkLog.logWarn(TAG, "isAdComplete called when videoView not ready");
        return isComplete;
    }

    /**
     * @param videoviewPosition 退出全屏时重新加入父View的位置
     * @see #unFullScreen()
     */
    public void setVideoViewPosition(int videoviewPosition) {
        // The default 0 puts the view back as the parent's first child.
        mVideoViewPosition = videoviewPosition;
    }

    @Override
    public void setIsFullScreen(boolean isfullScreen) {
        // Only records and forwards the flag. The layout moves are done by fullScreen and
        // unFullScreen, which call this.
        mIsFullScreen = isfullScreen;
        if (mVideoView != null)
            mVideoView.setIsFullScreen(isfullScreen);
        else
            SdkLog.logWarn(TAG, "setIsFullScreen called when videoView not ready");
    }

    /**
     *默认是打开的
     */
    public void setSWSXEnable(boolean enable){
        // Read when entering and again when leaving full screen.
        mEnableSWSX = enable;
    }

    public boolean isSWSXEnable() {
        return mEnableSWSX;
    }

    /**
     * 保存播放器原始的{@link ViewGroup.LayoutParams}
     * @see #mOriginLayoutParams
     */
    private void checkLayoutParams() {
        // Saved once, on the first full-screen entry. Later entries keep that first object.
        if (mOriginLayoutParams == null)
            mOriginLayoutParams = getLayoutParams();
    }

    /**
     * 全屏
     */
    public void fullScreen() {
        // Needs the view attached, because the target is found through getRootView().
        if (!mAttachedToWindow) {
            SdkLog.logError(TAG, "fullscreen called when detached");
        } else {
            ViewGroup rootView = (ViewGroup)getRootView();
            if (DebugConfig2.isDebug())
                SdkLog.logDebug(TAG, "fullScreen rootView=" + rootView);
            mRootView = rootView;
            if (mRootView == null) {
                if (SdkLog.isLoggable())
                    SdkLog.logDebug(TAG, "fullscreen mRootView == null!");
            } else {
                // The first call uses the current root. After a round trip it reuses the root
                // unFullScreen stored. The size always comes from mRootView.
                mDecorRootView = mDecorRootView != null ? mDecorRootView : mRootView;
                fullScreen(mDecorRootView, mRootView.getWidth(), mRootView.getHeight());
            }
        }
    }

    /**
     * 进入全屏播放，播放到最外层的布局{@link ViewGroup}，尺寸为width x height，
     * 宽高不大于0时使用viewGroup的尺寸
     */
    @Override
    public void fullScreen(ViewGroup viewGroup, int width, int height) {
        // 进入全屏之前首先保存原始的LayoutParams
        checkLayoutParams();
        if (viewGroup == null) {
            if (SdkLog.isLoggable())
                SdkLog.logDebug(TAG, "fullscreen viewGroup == null!");
        } else {
            // A second call while in full screen does nothing, which keeps mParent pointing at the
            // original parent.
            if (mIsFullScreen) {
                if (SdkLog.isLoggable())
                    SdkLog.logDebug(TAG, "already fullScreen!");
            } else {
                // Recorded for unFullScreen. A proxy without a parent cannot enter full screen.
                mParent = (ViewGroup)this.getParent();
                if (mParent == null)
                    SdkLog.logError(TAG, "fullScreen mParent==null");
                else {
                    // Example: fullScreen(root, 0, 720) on a 1920x1080 root gives 1920x1080,
                    // because one non-positive side discards both arguments.
                    if (width <= 0 || height <= 0) {
                        mFullWidth = viewGroup.getWidth();
                        mFullHeight = viewGroup.getHeight();
                    } else {
                        mFullWidth = width;
                        mFullHeight = height;
                    }
                    if (SdkLog.isLoggable())
                        SdkLog.logDebug(TAG, "fullScreen isSWSXEnable=" + isSWSXEnable());
                    // Activated state lets state-list drawables mark full screen. unFullScreen
                    // sets it back to false.
                    setActivated(true);
                    setIsFullScreen(true);
                    // 移除和重新添加View期间不释放播放器
                    if (mVideoView != null)
                        mVideoView.setIgnoreDestroy(true);
                    // Removed from the original parent before being added elsewhere, since a View
                    // can have only one parent.
                    mParent.removeView(this);
                    if (SdkLog.isLoggable())
                        SdkLog.logDebug(TAG, "fullScreen mFullWidth=" + mFullWidth + " mFullHeight=" + mFullHeight);
                    mTriggerScreenChange = true;
                    // The real view gets the same target and the resolved size.
                    if (mVideoView != null)
                        mVideoView.fullScreen(viewGroup, mFullWidth, mFullHeight);

                    mFullScreenLayoutParams = new FrameLayout.LayoutParams(mFullWidth, mFullHeight);
                    // Wrapped layout: target, then flContainer at the full-screen size, holding
                    // mBlurBg and then this view, both MATCH_PARENT, so this view draws over the
                    // image.
                    if (isSWSXEnable()) {
                        // Created on first use. unFullScreen empties the container but keeps it
                        // for the next entry.
                        if (flContainer == null || mBlurBg == null) {
                            flContainer = new FrameLayout(getContext());
                            flContainer.setBackgroundColor(Color.BLACK);
                            mBlurBg = new ImageView(getContext());
                        }
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        flContainer.addView(mBlurBg, params);
                        flParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                LayoutParams.MATCH_PARENT);
                        flContainer.addView(this, flParams);
                        viewGroup.addView(flContainer, mFullScreenLayoutParams);
                    } else {
                        viewGroup.addView(this, mFullScreenLayoutParams);
                    }
                    // 重新添加完成，恢复正常释放
                    if (mVideoView != null)
                        mVideoView.setIgnoreDestroy(false);
                    // Takes focus so key events, and dispatchKeyEvent's ad-then-player chain,
                    // reach this view in full screen.
                    setFocusable(true);
                    setFocusableInTouchMode(true);
                    requestFocus();
                    // Start of this full-screen session, in wall-clock milliseconds.
                    mFullScreenPlayStart = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * Does nothing unless in full screen with a saved parent and saved layout params. Otherwise it
     * reverses fullScreen: it stores the current root for the next no-argument fullScreen(), takes
     * this view (and flContainer with mBlurBg when used) out of the full-screen root, and adds it
     * back to mParent at mVideoViewPosition. During the move the real view ignores destroy.
     */
    @Override
    public void unFullScreen() {
        if (!mIsFullScreen) {
            if (SdkLog.isLoggable())
                SdkLog.logDebug(TAG, "already unFullScreen!");
        } else if (null == mParent) {
            if (SdkLog.isLoggable())
                SdkLog.logDebug(TAG, "unFullScreen! mParent==null");
        } else if (null == mOriginLayoutParams) {
            if (SdkLog.isLoggable())
                SdkLog.logDebug(TAG, "unFullScreen! mOriginLayoutParams==null");
        } else {
            if (SdkLog.isLoggable())
                SdkLog.logDebug(TAG, "unFullScreen isSWSXEnable=" + isSWSXEnable());
            // 设置为非激活状态，
            setActivated(false);
            setIsFullScreen(false);
            // 移除和重新添加View期间不释放播放器
            if (mVideoView != null)
                mVideoView.setIgnoreDestroy(true);
            // Read before removal, while the view is still under the full-screen root, so it
            // captures that root.
            mDecorRootView = (ViewGroup) getRootView();
            // Without a container, for example when full screen was entered with SWSX disabled,
            // the direct path removes this view from its current parent.
            if (isSWSXEnable() && flContainer != null) {
                ViewGroup flParent = (ViewGroup) flContainer.getParent();
                flContainer.removeView(this);
                flContainer.removeView(mBlurBg);
                flParent.removeView(flContainer);
            } else {
                ViewGroup vgParent = (ViewGroup)this.getParent();
                vgParent.removeView(this);

            }
            mTriggerScreenChange = true;
            // Example: position 0 in a parent holding [A, B] gives [proxy, A, B]. An index past
            // the parent's child count makes ViewGroup.addView throw.
            mParent.addView(this, mVideoViewPosition, mOriginLayoutParams);
            if (mVideoView != null)
                mVideoView.unFullScreen();
            // 重新添加完成，恢复正常释放
            if (mVideoView != null)
                mVideoView.setIgnoreDestroy(false);
        }
    }

    /**
     * Relays the real view's prepare event to the ad SDK first and the app listener second.
     */
    @Override
    public void onPrepared(Object mp) {
        if (mAdPlayerListener != null)
            mAdPlayerListener.onPrepared();
        if (mOnPreparedListener != null)
            mOnPreparedListener.onPrepared(mp);
    }

    /**
     * Other states reach only the app listener.
     */
    @Override
    public void onStateChange(int state) {
        // 3 playing, 4 paused
        if (mAdPlayerListener != null && state == 3)
            mAdPlayerListener.onVideoStart();
        else if (mAdPlayerListener != null && state == 4)
            mAdPlayerListener.onVideoPause();
        if (mVideoStateChangeListener != null)
            mVideoStateChangeListener.onStateChange(state);
    }

    /**
     * Passes the code and message to the ad SDK, skipped for a null error, then returns the app
     * listener's answer, or false without one.
     */
    @Override
    public boolean onError(PlayerErrorInfo error) {
        boolean ret = false;
        if (mAdPlayerListener != null && error != null)
            mAdPlayerListener.onError(error.getErrorCode(), error.getErrorMessage());
        if (mOnErrorListener != null)
            ret = mOnErrorListener.onError(error);
        return ret;
    }

    @Override
    public void onCompletion(Object mp) {
        // Completion is swallowed while mAdOn is true; neither the ad SDK nor the app hears it.
        if (mAdOn)
            return;
        if (mAdPlayerListener != null)
            mAdPlayerListener.onComplete();
        if (mOnCompletionListener != null)
            mOnCompletionListener.onCompletion(mp);
    }

    @Override
    public void onVideoInfoReady(OttVideoInfo videoInfo) {
        if (mOnVideoInfoListener != null)
            mOnVideoInfoListener.onVideoInfoReady(videoInfo);
    }

    /**
     * Pause-ad, insert-ad and definition-changing events go only to the app's playback listener.
     */
    @Override
    public void onPauseAdShow() {
        if (mVideoListener != null)
            mVideoListener.onPauseAdShow();
    }

    @Override
    public void onPauseAdHide() {
        if (mVideoListener != null)
            mVideoListener.onPauseAdHide();
    }

    /**
     * Sets mAdOn from isAd for onCompletion. An ad start reaches the ad SDK as an ad begin, and a
     * real start as a real-video start. The app listener gets both.
     */
    @Override
    public void onVideoStart(boolean isAd, int adType) {
        mAdOn = isAd;
        if (mAdPlayerListener != null && isAd)
            mAdPlayerListener.onAdBegin(adType, 0);
        else if (mAdPlayerListener != null)
            mAdPlayerListener.onRealVideoStart();
        if (mVideoListener != null)
            mVideoListener.onVideoStart(isAd, adType);
    }

    /**
     * Clears mAdOn on every stop, ad or not. Only ad stops go to the ad SDK.
     */
    @Override
    public void onVideoStop(boolean isAd, int adType) {
        mAdOn = false;
        if (mAdPlayerListener != null && isAd)
            mAdPlayerListener.onAdEnd(adType, 0);
        if (mVideoListener != null)
            mVideoListener.onVideoStop(isAd, adType);
    }

    @Override
    public void onInsertAdPlay() {
        if (mVideoListener != null)
            mVideoListener.onInsertAdPlay();
    }

    @Override
    public void onInsertAdWillPlay() {
        if (mVideoListener != null)
            mVideoListener.onInsertAdWillPlay();
    }

    @Override
    public void onDefinitionChanging(DefinitionChangingInfo changingInfo) {
        if (mVideoListener != null)
            mVideoListener.onDefinitionChanging(changingInfo);
    }

    /**
     * Returns the app listener's answer, or false when none is set. The ad SDK is not told.
     */
    @Override
    public boolean onAdError(PlayerErrorInfo error) {
        boolean ret = false;
        if (mAdErrorListener != null)
            ret = mAdErrorListener.onAdError(error);
        return ret;
    }

    @Override
    public void onSeekComplete() {
        if (mAdPlayerListener != null)
            mAdPlayerListener.onSeekComplete();
        if (mOnSeekCompleteListener != null)
            mOnSeekCompleteListener.onSeekComplete();
    }

    /**
     * The ad SDK gets only the position in ms. The app gets both position and total.
     */
    @Override
    public void onPositionChanged(int msec, int total) {
        if (mAdPlayerListener != null)
            mAdPlayerListener.onVideoPosition(msec);
        if (mOnCurrentPositionChanged != null)
            mOnCurrentPositionChanged.onPositionChanged(msec, total);
    }

    @Override
    public boolean onInfoExtend(Object mp, int what, int extra, Object obj) {
        boolean ret = false;
        if (mOnInfoExtendListener != null)
            ret = mOnInfoExtendListener.onInfoExtend(mp, what, extra, obj);
        return ret;
    }

    /**
     * Tracked for fullScreen(), which needs a root view to move into.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(SdkLog.isLoggable())
            SdkLog.logDebug(TAG, "onAttachedToWindow");
        mAttachedToWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(SdkLog.isLoggable())
            SdkLog.logDebug(TAG, "onDetachedFromWindow");
        mAttachedToWindow = false;
    }
}
