/*
 * Plays interactive ad clips on a hidden, transparent overlay view kept in step with a main
 * video's position. updateCurrentPosition finds the next script stage at least advanceTimeMs ahead
 * and posts an AdStartRunnable to fire advanceTimeMs before that stage, and the runnable loads the
 * clip into playerWrapper. When the clip is prepared it starts while still hidden. It is paused on
 * its first frame, then started and shown once the main video reaches lastInteractionPos.
 * release() ends each cycle: it sends one exposure event if one is pending, resets the positions
 * to -1, hides the view, detaches the wrapper's listeners and releases the player.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.zalmefen.ad.api.ISDKAdControl;
import com.youku.opengl.filter.YkGLAlphaMaskSbsVideoFilter;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.interaction.InteractionScriptStageDTO;
import com.yunos.tv.player.interaction.MTopInteractionInfo;
import com.yunos.tv.player.media.ActivityStateEnum;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.view.OTTYkGLVideoView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 互动广告播放视图：根据主视频的播放进度，提前加载互动视频，
 * 到达互动开始位置时显示透明叠加的视频层进行播放。
 */
public final class InteractionViewImpl implements SurfaceHolder.Callback, InteractionView.RequestTsListener,
        VideoPlayer.AudioInfoListener, VideoPlayer.FirstFrameListener, CorePlayer.BufferingUpdateListener,
        CorePlayer.CompletionListener, CorePlayer.ErrorListener, CorePlayer.InfoExtendListener, CorePlayer.InfoListener,
        CorePlayer.PreparedListener, CorePlayer.SeekCompleteListener, CorePlayer.VideoSizeChangedListener, PlaylistVideoPlayer.VideoStateChangeListener,
        InteractionView {
    private static final String TAG = "InteractionViewImpl";
    public OTTYkGLVideoView videoView;
    /**
     * Plays the clips; this object becomes every one of its listeners in setVideoViewListener, and
     * release() clears them again.
     */
    InteractionPlayerWrapper playerWrapper;
    private PlaybackListener videoListener;
    private Context context;
    private AdStateListener mediaListener;
    private AdErrorListener dataSourceListener;
    private AdClickListener adActionListener;
    private InteractionHandler handler;
    private CorePlayer.SeekCompleteListener seekCompleteListener;
    private CorePlayer.CompletionListener completionListener;
    private CorePlayer.ErrorListener errorListener;
    private CorePlayer.PreparedListener preparedListener;
    private CorePlayer.InfoListener infoListener;
    private CorePlayer.InfoExtendListener infoExtendListener;
    private CorePlayer.BufferingUpdateListener bufferingUpdateListener;
    private CorePlayer.VideoSizeChangedListener videoSizeChangeListener;
    private VideoPlayer.AudioInfoListener audioInfoListener;
    /**
     * Surface events this view receives are forwarded here when it is set.
     */
    private SurfaceHolder.Callback surfaceCallback;
    private InteractionView.RequestTsListener requestTsListener;
    private VideoPlayer.FirstFrameListener firstFrameListener;
    private VideoPlayer.AdRemainTimeListener adRemainTimeListener;
    private VideoInfoListener videoInfoListener;
    private DefinitionChangeListener definitionChangedListener;
    /**
     * The main video view; when set, its current position decides how long onFirstFrame waits
     * before starting the clip.
     */
    private InteractionView interactionView;
    /**
     * AdStartRunnable loads a clip only while this is true.
     */
    public boolean fullScreen = false;
    /**
     * Written by setPlaySpeed; AdStartRunnable skips the clip while this is above 1.
     */
    float playSpeed = 1.0f;
    /**
     * Ad fields filled by AdStartRunnable and sent by release() with the exposure event; entries
     * are never removed, only overwritten by key.
     */
    HashMap<String, String> adUtParams = new HashMap<String, String>();
    private boolean held;
    private AdStateListener2 playerListener;
    /**
     * Main-video position where the scheduled stage begins; -1 means nothing is scheduled, so any
     * positive position passes the check in updateCurrentPosition.
     */
    public int lastInteractionPos = -1;
    // 默认，在比广告开始时间小advanceTime毫秒的位置发送更新位置请求
    private int advanceTimeMs = 5000;
    /**
     * Last positive main-video position; onFirstFrame uses it for the delay when there is no main
     * view.
     */
    private int currentPosition = -1;
    /**
     * Set when a clip is loaded and cleared by release() before it sends the exposure, so each
     * loaded clip is reported once; volatile because AdStartRunnable writes it on the handler's
     * looper while release() may run on another thread.
     */
    volatile boolean adExposurePending = false;
    public MTopInteractionInfo interactionInfo;// 互动信息，这里面有发送更新位置请求的位置点
    private int adRemainTime;
    /**
     * Elapsed-realtime stamp from the last start(); release() measures ads_playTime from it.
     */
    private long startTimeMs;
    /**
     * While true, AdStartRunnable does nothing; setSeeTaMode(true) also releases the current clip.
     */
    boolean seeTaMode = false;

    public InteractionViewImpl(Context context, InteractionView view) {
        this.context = context;
        // Every delayed task of this class, the stage runnables and the first-frame start, runs on
        // this handler and thus on the preload manager's looper.
        this.handler = new InteractionHandler(this, MediaPreloadManager.looper);
        OTTYkGLVideoView surfaceView = null;
        // If anything here throws, videoView stays null and getPlayerView and getSurfaceView
        // return null; playerWrapper keeps whatever was assigned before the failure.
        try {
            surfaceView = new OTTYkGLVideoView(context, (byte) 0);
            surfaceView.setContentDescription("ott-interaction-surface-view");
            surfaceView.setRenderType(69632);
            surfaceView.setFilter(new YkGLAlphaMaskSbsVideoFilter());
            surfaceView.setBackgroundColor(0, 0, 0, 0);//透明
            surfaceView.setVisibility(View.INVISIBLE);    //先隐藏，广告播放的时候再显示

            //负责播放互动视频的player
            this.playerWrapper = new InteractionPlayerWrapper(context, this);

            surfaceView.setSurfaceTextureListener(this.playerWrapper.surfaceTextureListener);

            //设置listener监听
            setVideoViewListener();

            SdkLog.logDebug(TAG, "thread_id : " + Thread.currentThread().getId());
        } catch (Throwable e) {
            surfaceView = null;
        }
        this.videoView = surfaceView;
        this.interactionView = view;
    }

    @Override
    public final View getPlayerView() {
        return videoView;
    }

    @Override
    public final SurfaceView getSurfaceView() {
        return videoView;
    }

    /**
     * Removes every pending task on the handler, including a scheduled AdStartRunnable and the
     * delayed start posted by onFirstFrame.
     */
    public final void clearPendingMessages() {
        if (handler != null) {
            SdkLog.logDebug(TAG, "removeMessage() called with: mLastInteractionPos = " + lastInteractionPos);
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Registers this object as all 13 of the wrapper's listeners; release() nulls the same 13, so
     * this must run again before each new load.
     */
    public final void setVideoViewListener() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "setVideoViewListener");
        }

        if (playerWrapper == null) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn(TAG, "setVideoViewListener mPlayerWrapper is null");
            }
        } else {
            playerWrapper.bufferingListener = this;
            playerWrapper.stateChangeListener = this;
            playerWrapper.videoSizeListener = this;
            playerWrapper.infoExtendListener = this;
            playerWrapper.infoListener = this;
            playerWrapper.audioInfoListener = this;
            playerWrapper.surfaceCallback = this;
            playerWrapper.tsRequestListener = this;
            playerWrapper.completionListener = this;
            playerWrapper.preparedListener = this;
            playerWrapper.errorListener = this;
            playerWrapper.seekCompleteListener = this;
            playerWrapper.firstFrameListener = this;
        }
    }

    /**
     * The three surface callbacks only log and pass the event on to surfaceCallback when one is
     * set.
     */
    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "surfaceCreated() called with: holder = [" + holder + "]");
        }
        if (this.surfaceCallback != null) {
            this.surfaceCallback.surfaceCreated(holder);
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "surfaceChanged() called with: holder = [" + holder + "], format = [" + format + "], width = [" + width + "], height = [" + height + "]");
        }
        if (this.surfaceCallback != null) {
            this.surfaceCallback.surfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "surfaceDestroyed() called with: holder = [" + holder + "]");
        }
        if (this.surfaceCallback != null) {
            this.surfaceCallback.surfaceDestroyed(holder);
        }
    }

    @Override
    public final void notifyEvent(Object... objects) {
    }

    @Override
    public final InteractionPlayer getInteractionPlayer() {
        return this.playerWrapper;
    }

    @Override
    public final void setPlayerListener(AdStateListener2 listener) {
        this.playerListener = listener;
    }

    /**
     * The flag is always stored, but only false acts, cancelling a hold the wrapper is in;
     * exceptions are logged and not thrown.
     */
    @Override
    public final void setHeld(boolean holded) {
        this.held = holded;
        try {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "setVideoHolded: holded=" + holded + "?donothing:cancelHold.");
            }
            if (!holded && this.playerWrapper != null && this.playerWrapper.isHolding()) {
                this.playerWrapper.cancelHold();
            }
        } catch (Exception e) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarnWithThrowable(TAG, "setVideoHolded: ", e);
            }
        }
    }

    @Override
    public final void setDataSourceListener(AdErrorListener listener) {
        this.dataSourceListener = listener;
    }

    @Override
    public final void setMediaListener(AdStateListener listener) {
        this.mediaListener = listener;
    }

    /**
     * Only a pause does anything: it cancels any hold and any preloading on the wrapper; other
     * states are only logged.
     */
    @Override
    public final void onActivityStateChanged(ActivityStateEnum state) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "onActivityStateChange: state=" + state);
        }
        if (state == ActivityStateEnum.STATE_PAUSED) {
            setHeld(false);
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "onActivityStateChange: cancelPreLoadDataSource=" + (this.playerWrapper != null));
            }
            if (this.playerWrapper != null) {
                this.playerWrapper.cancelPreloadDataSource();
            }
        }
    }

    @Override
    public final boolean canSmoothChangeDataSource() {
        return false;
    }

    @Override
    public final void setAdControl(ISDKAdControl iSdkAdControl) {
    }

    @Override
    public final void setVolume(float volume) {
        if (this.playerWrapper != null) {
            this.playerWrapper.setVolume(volume);
        }
    }

    @Override
    public final MediaPlayer.Type getMediaPlayerType() {
        return this.playerWrapper != null ? this.playerWrapper.getPlayerType() : null;
    }

    /**
     * Also stamps startTimeMs, which release() uses to compute ads_playTime.
     */
    @Override
    public final void start() {
        if (this.playerWrapper != null) {
            this.playerWrapper.start();
        }

        startTimeMs = SystemClock.elapsedRealtime();
    }

    /**
     * Starts the wrapper only when it holds preloaded content; otherwise does nothing.
     */
    @Override
    public final void resume() {
        if (this.playerWrapper != null && this.playerWrapper.isPreloaded()) {
            this.playerWrapper.start();
        }
    }

    /**
     * Pending tasks are cleared before release so a scheduled stage cannot load or start after the
     * clip is torn down.
     */
    @Override
    public final void pause() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);//移除所有待执行的互动请求
        }
        release();
    }

    @Override
    public final void stopPlayback() {
        if (this.playerWrapper != null) {
            this.playerWrapper.release(true);
        }
    }

    /**
     * Every stop path of this view ends here: seekTo, changeDataSource, skipAd, setPlaySpeed,
     * completion, seek completion, errors, seeTaMode and pause.
     */
    @Override
    public final void release() {
        // 有效播放 且未重置过，发送有效播放。一次互动只要曝光了，就发一次
        if (adUtParams != null && adExposurePending) {
            adExposurePending = false;
            adUtParams.put("ads_duration", String.valueOf(playerWrapper.getDuration()));
            // Play time is wall-clock time since start(), capped at the clip duration; for
            // example, starting 12000 ms ago on an 8000 ms clip gives 8000.
            adUtParams.put("ads_playTime", String.valueOf(Math.min(SystemClock.elapsedRealtime() - startTimeMs, playerWrapper.getDuration())));
            adUtParams.put("is_conn", String.valueOf(NetworkUtils2.isConnected(context)));
            OttUtManager utManager = OttUtManager.getInstance();
            HashMap<String, String> adsMap = adUtParams;
            HashMap<String, String> hitParams = new HashMap<String, String>();
            // Stats properties go in first, so ad fields with the same key override them.
            PlayerStatsInfo.getInstance().fillProperties("19999", hitParams);
            if (adsMap != null) {
                hitParams.putAll(adsMap);
            }
            if (OTTPlayer.getInstance().isDebug()) {
                SdkLog.logDebug("OttUtManager", "sendDynamicAdExposure() called with: ads_map = " + adsMap);
            }
            // A failed send is caught so the reset below still runs.
            try {
                utManager.sendHitBuilder(new UTOriginalCustomHitBuilder(utManager.pageName, 19999, "exposure_interactionAD",
                        PlayerStatsInfo.getInstance().sessionId, null, hitParams));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, " end and send ut data exposure_interactionAD");
            }
        }

        // Positions go back to -1 so the next positive position update schedules a fresh stage.
        if (this.playerWrapper != null) {
            currentPosition = -1;
            lastInteractionPos = -1;    // 重置
            if (videoView != null) {
                videoView.setVisibility(View.INVISIBLE);
            }
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "resetVideoViewListener");
            }
            if (playerWrapper == null) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logWarn(TAG, "resetVideoViewListener mPlayerWrapper is null");
                }
            } else {
                // With these cleared, the wrapper has no callbacks into this view until
                // setVideoViewListener runs again.
                playerWrapper.bufferingListener = null;
                playerWrapper.stateChangeListener = null;
                playerWrapper.videoSizeListener = null;
                playerWrapper.infoExtendListener = null;
                playerWrapper.infoListener = null;
                playerWrapper.audioInfoListener = null;
                playerWrapper.surfaceCallback = null;
                playerWrapper.tsRequestListener = null;
                playerWrapper.completionListener = null;
                playerWrapper.preparedListener = null;
                playerWrapper.errorListener = null;
                playerWrapper.seekCompleteListener = null;
                playerWrapper.firstFrameListener = null;
            }
            // Calls release(true) on the wrapper, after the listeners are detached.
            stopPlayback();
        }
    }

    @Override
    public final boolean isPlaying() {
        return this.playerWrapper != null ? this.playerWrapper.isPlaying() : false;
    }

    /**
     * A seek ends the current clip instead of seeking within it; the next position update
     * schedules a new stage.
     */
    @Override
    public final void seekTo(int pos) {
        release();
    }

    @Override
    public final int getDuration() {
        // Returns -1 for duration and position when there is no wrapper, and 0 for width and
        // height.
        return this.playerWrapper != null ? this.playerWrapper.getDuration() : -1;
    }

    @Override
    public final int getCurrentPosition() {
        return this.playerWrapper != null ? this.playerWrapper.getCurrentPosition() : -1;
    }

    @Override
    public final int getVideoWidth() {
        return this.playerWrapper != null ? this.playerWrapper.getVideoWidth() : 0;
    }

    @Override
    public final int getVideoHeight() {
        return this.playerWrapper != null ? this.playerWrapper.getVideoHeight() : 0;
    }

    /**
     * A definition change clears pending tasks and releases, by way of pause().
     */
    @Override
    public final void setDefinition(int definition, int l) {
        pause();
    }

    @Override
    public final void changeDataSource(int videoQualityType, String currentUrl, int positionMs, HashMap<String, String> hashMap) {
        release();
    }

    @Override
    public final boolean canPause() {
        return false;
    }

    @Override
    public final boolean canSeekForward() {
        return false;
    }

    @Override
    public final boolean canSeekBackward() {
        return false;
    }

    @Override
    public final int getAudioType() {
        return playerWrapper != null ? playerWrapper.audioType : 0;
    }

    @Override
    public final boolean isAdPlaying() {
        return false;
    }

    @Override
    public final int getAdRemainTime() {
        return adRemainTime;
    }

    @Override
    public final void setOnVideoSizeChangeListener(CorePlayer.VideoSizeChangedListener listener) {
        this.videoSizeChangeListener = listener;
    }

    @Override
    public final void setOnBufferingUpdateListener(CorePlayer.BufferingUpdateListener listener) {
        this.bufferingUpdateListener = listener;
    }

    @Override
    public final void setOnInfoExtendListener(CorePlayer.InfoExtendListener listener) {
        this.infoExtendListener = listener;
    }

    @Override
    public final void setOnAudioInfoListener(VideoPlayer.AudioInfoListener listener) {
        this.audioInfoListener = listener;
    }

    @Override
    public final void setOnPreparedListener(CorePlayer.PreparedListener listener) {
        this.preparedListener = listener;
    }

    @Override
    public final void setOnErrorListener(CorePlayer.ErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public final void setOnInfoListener(CorePlayer.InfoListener listener) {
        this.infoListener = listener;
    }

    @Override
    public final void setOnCompletionListener(CorePlayer.CompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public final void setOnSeekCompleteListener(CorePlayer.SeekCompleteListener listener) {
        this.seekCompleteListener = listener;
    }

    @Override
    public final void setOnFirstFrameListener(VideoPlayer.FirstFrameListener listener) {
        this.firstFrameListener = listener;
    }

    @Override
    public final void setOnAdRemainTimeListener(VideoPlayer.AdRemainTimeListener listener) {
        this.adRemainTimeListener = listener;
    }

    @Override
    public final void setSurfaceCallback(SurfaceHolder.Callback surfaceCallback) {
        this.surfaceCallback = surfaceCallback;
    }

    @Override
    public final void setLanguage(String lang) {

    }

    @Override
    public final String getCurrentLanguage() {
        return null;
    }

    @Override
    public final String getCurrentPlayUrl() {
        return null;
    }

    /**
     * Stores the speed and ends the current clip; it always returns false because
     * isSupportSetPlaySpeed does, and a speed above 1 keeps AdStartRunnable from loading later
     * clips.
     */
    @Override
    public final boolean setPlaySpeed(float speed) {
        playSpeed = speed;
        release();
        return isSupportSetPlaySpeed();
    }

    @Override
    public final boolean isSupportSetPlaySpeed() {
        return false;
    }

    @Override
    public final void setOnVipLimitedListener(VipLimitedListener onVideoVipLimitedListener) {

    }

    @Override
    public final void setOnDefinitionChangedListener(DefinitionChangeListener listener) {
        this.definitionChangedListener = listener;
    }

    @Override
    public final void setOnVideoInfoListener(VideoInfoListener listener) {
        this.videoInfoListener = listener;
    }

    /**
     * The wrapper's underlying player, or null when there is no wrapper.
     */
    @Override
    public final Object getMediaPlayer() {
        return playerWrapper != null ? this.playerWrapper.mediaPlayer : null;
    }

    @Override
    public final void setVideoListener(PlaybackListener listener) {
        this.videoListener = listener;
    }

    @Override
    public final void skipAd() {
        release();
    }

    @Override
    public final JSONObject getAdInfo() {
        return null;
    }

    @Override
    public final void setIgnoreDestroy(boolean ignoreDestroy) {
        if (videoView != null) {
            videoView.setIgnoreDestroy(ignoreDestroy);
        }
    }

    @Override
    public final boolean getIgnoreDestroy() {
        return videoView != null ? videoView.getIgnoreDestroy() : false;
    }

    @Override
    public final void setViewDirection(double xAngle, double yAngle) {

    }

    @Override
    public final boolean isAngleReset() {
        return false;
    }

    @Override
    public final void setRequestTsListener(InteractionView.RequestTsListener listener) {
        this.requestTsListener = listener;
    }

    @Override
    public final Object getExtraData() {
        return null;
    }

    @Override
    public final void setAdActionListener(AdClickListener adActionListener) {
        this.adActionListener = adActionListener;
    }

    @Override
    public final void onFirstFrame() {
        // The clip is held on its first frame until the main video reaches the stage start.
        if (this.isPlaying()) {
            this.playerWrapper.pause();
        }

        if (SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "onPrepared() called with: mLastInteractionPos = [" + lastInteractionPos + "] mCurrPosition [" + currentPosition + "]");
        }

        // Delay until the stage start; for example, lastInteractionPos 22000 with the main video
        // at 18500 gives 3500 ms, and a main video already past the start gives a negative delay
        // that is clamped to 0 below, so the clip starts at once.
        int delayTime = lastInteractionPos - currentPosition;

        // 有主视频时，按主视频的当前进度计算距互动开始的延时
        if (interactionView != null) {
            delayTime = lastInteractionPos - interactionView.getCurrentPosition();
        }
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "onPrepared() called with: mLastInteractionPos = [" + lastInteractionPos + "] mCurrPosition [" + currentPosition + "] delayTime : " + delayTime);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the delay, the clip starts only if the wrapper still holds preloaded
                // content, and the overlay becomes visible.
                if (playerWrapper != null && playerWrapper.isPreloaded()) {
                    playerWrapper.start();
                }

                if (videoView.getVisibility() != View.VISIBLE) {
                    videoView.setVisibility(View.VISIBLE);
                }
            }
        }, Math.max(0, delayTime));
    }

    @Override
    public final void onAudioInfo(int i) {

    }

    @Override
    public final void onRequestTs(Object o) {

    }

    /**
     * Starting here makes the clip reach its first frame; the view stays hidden until the delayed
     * task from onFirstFrame shows it.
     */
    @Override
    public final void onPrepared(Object iMediaPlayer) {
        if (this.playerWrapper != null) {
            this.playerWrapper.start();
        }
        if (videoView != null) {
            videoView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onCompletion(Object iMediaPlayer) {
        // 停止播放并重置进度位置
        release();
    }

    @Override
    public final void onBufferingUpdate(Object iMediaPlayer, int i) {

    }

    @Override
    public final void onSeekComplete() {
        release();
    }

    @Override
    public final void onVideoSizeChanged(Object iMediaPlayer, int width, int height) {

    }

    /**
     * Stops the interaction presenter and ends the clip; returning false leaves the error
     * unhandled for the player.
     */
    @Override
    public final boolean onError(PlayerErrorInfo error) {
        InteractionPresenter.getInstance().stop();
        release();
        return false;
    }

    @Override
    public final boolean onInfo(Object iMediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public final boolean onInfoExtend(Object player, int what, int extra, Object result) {
        return false;
    }

    @Override
    public final void onStateChange(int state) {

    }

    @Override
    public final void setFullScreen(boolean fullscreen) {
        fullScreen = fullscreen;
    }

    @Override
    public final void setSeeTaMode(boolean mode) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "setSeeTaMode " + mode);
        }

        seeTaMode = mode;

        //进入幕后模式时停止播放
        if (seeTaMode) {
            release();
        }
    }

    /**
     * Holds its view through a WeakReference so pending tasks do not keep the view alive. Work
     * here is posted as Runnables, which Handler runs directly without calling handleMessage, so
     * handleMessage only returns early on a collected view or a null message.
     */
    public static final class InteractionHandler extends Handler {
        protected WeakReference<InteractionViewImpl> managerRef;

        public InteractionHandler(InteractionViewImpl manager, Looper looper) {
            super(looper);
            this.managerRef = new WeakReference<InteractionViewImpl>(manager);
        }

        @Override
        public final void handleMessage(Message msg) {

            InteractionViewImpl manager = this.managerRef.get();
            if (manager == null) {
                return;
            }

            if (msg == null) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logWarn(TAG, "handleMessage msg is null");
                }
                return;
            }
        }
    }

    /**
     * 处理播放位置更新，检测当前位置是否需要发起下一组互动的请求
     *
     * @param position 主视频当前播放位置
     */
    public final void updateCurrentPosition(int position) {
        // Zero and negative positions are ignored.
        if (position > 0) {
            try {
                this.currentPosition = position;

                // Nothing is rescheduled until the main video reaches the stage already scheduled,
                // so repeated updates do not post duplicate runnables.
                if (position >= this.lastInteractionPos) {
                    InteractionScriptStageDTO nextPlayTime = null;

                    //获得下一个互动的开始时间
                    if (interactionInfo != null) {
                        // Stages are scanned in list order and the first whose delay is at least
                        // advanceTimeMs wins, so a stage closer than 5000 ms at this position is
                        // passed over.
                        for(InteractionScriptStageDTO dto : interactionInfo.getScriptStageDTO()) {
                            if (dto.delayShowTime(position) >= advanceTimeMs) {
                                nextPlayTime = dto;
                                break;
                            }
                        }
                    }

                    if (nextPlayTime != null) {
                        // For example, at position 10000 a delay of 12000 sets lastInteractionPos
                        // to 22000 and posts the runnable after 12000 - 5000 = 7000 ms.
                        int delayTime = nextPlayTime.delayShowTime(position);

                        if (delayTime < 0) {
                            //互动开始时间早于当前播放进度，不发送请求
                            SdkLog.logDebug(TAG, "updateCurrentPosition() called nextPlayTime < 0, return curr = " + position);
                        } else {
                            //记录下次互动开始的位置
                            this.lastInteractionPos = position + delayTime;

                            //提前advanceTimeMs毫秒发送请求
                            int time = Math.max(0, delayTime - advanceTimeMs);

                            // 清除之前发出的请求
                            clearPendingMessages();

                            SdkLog.logDebug(TAG, "sendPlayMessage() called with: delayTime = [" + time + "], scriptStageDTO = [" + nextPlayTime + "]");

                            // Runs on the handler's looper; clearPendingMessages above ensures
                            // this is the only pending task.
                            handler.postDelayed(new AdStartRunnable(this, nextPlayTime), time);
                        }
                    }
                }
            } catch (Throwable e) {
                // Any Throwable, such as one from the stage data, is logged so the caller
                // reporting positions is not interrupted.
                SdkLog.logWarnWithThrowable(TAG, "updateCurrentPosition: ", e);
            }
        }
    }
}
