/*
 * Wraps one VideoViewImpl in a full-size frame and forwards the SDK player interface to it.
 * Errors, completion and state changes come back through this object, which records a target state
 * and the last error. It also runs a main-thread loop that reports position while playing, and
 * walks an optional playlist. Every listener and setting handed to the inner view is also kept in
 * a field, so setVideoFrom can build a new VideoViewImpl and give it the same wiring.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.PlayerType;
import com.yunos.tv.player.media.ActivityStateEnum;
import com.yunos.tv.player.media.MediaPlayer;
import com.zalmefen.ad.api.ISDKAdControl;

import java.util.HashMap;
import java.util.List;

/**
 * The player view the SDK's registry makes: it shows the surface of a VideoViewImpl and hands it
 * every call, so a PlaybackInfo (its uri, or the play URL the play-info server gives for its
 * video id) plays through VideoViewImpl, MediaPlayerWrapper and the engine. States, as
 * VideoViewImpl reports them (OttPlayerView: 3 started, 4 paused): 0 idle, 1 preparing,
 * 2 prepared, 3 playing, 4 paused, 5 completed, -1 error.
 */
public class MediaVideoView extends FrameLayout implements PlaylistVideoPlayer, CorePlayer.ErrorListener,
        CorePlayer.CompletionListener, PlaylistVideoPlayer.VideoStateChangeListener {
    private static final String TAG = "MediaVideoView";
    /**
     * Delay between two position reports, passed to Handler.postDelayed, so it is in milliseconds.
     */
    private static final int POSITION_INTERVAL = 1000;

    /**
     * Main-looper handler that owns positionTask; removeCallbacks only cancels what this same
     * handler posted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoViewImpl videoView;
    private List<PlaybackInfo> playList;
    /**
     * -1 means no playlist item has been picked yet; setPlayList resets it, and only playItemIndex
     * with a valid index sets it.
     */
    private int itemIndex = -1;
    /**
     * The state callers asked for: 3 after start or resume, 4 after pause, 0 after stop or
     * release, and 5 or -1 when playback completes or fails. getCurrentState instead asks the
     * inner view for its real state.
     */
    private int targetState = 0;
    /**
     * Source and VR flag given to the VideoViewImpl constructor; setVideoFrom compares new values
     * against these two.
     */
    private int videoFrom = 7;
    private boolean isVr = false;
    private boolean fullScreen = false;
    private boolean videoFloat = false;
    /**
     * Last error reported by the inner view; setVideoInfo clears it, so it only describes the
     * current item.
     */
    private PlayerErrorInfo mediaError;

    /**
     * Error, completion, position, state and full-screen listeners are kept here and never handed
     * to the inner view; this class calls them itself. The remaining fields hold what was passed
     * on, so it can be set again after a view swap.
     */
    private CorePlayer.ErrorListener errorListener;
    private CorePlayer.CompletionListener completionListener;
    private CorePlayer.PositionChangedListener positionListener;
    private VideoStateChangeListener stateListener;
    private FullScreenChangedListener fullScreenListener;
    private CorePlayer.PreparedListener preparedListener;
    private CorePlayer.InfoListener infoListener;
    private SurfaceHolder.Callback surfaceCallback;
    private ISDKAdControl adControl;
    private boolean ignoreDestroy;
    private CorePlayer.InfoExtendListener infoExtendListener;
    private CorePlayer.SeekCompleteListener seekCompleteListener;
    private CorePlayer.VideoSizeChangedListener videoSizeListener;
    private CorePlayer.BufferingUpdateListener bufferingListener;
    private PlaybackListener videoListener;
    private FirstFrameListener firstFrameListener;
    private AdRemainTimeListener adRemainTimeListener;
    private AudioInfoListener audioInfoListener;
    private DefinitionChangeListener definitionListener;
    private VideoInfoListener videoInfoListener;
    private AdClickListener adActionListener;
    private VipLimitedListener vipLimitedListener;
    private AdErrorListener adErrorListener;
    private AdStateListener2 adStateListener;
    private PreloadListener preloadListener;

    /**
     * Reports position and duration, then posts itself again one interval later, for as long as
     * the inner view says state 3.
     */
    private final Runnable positionTask = new Runnable() {
        @Override
        public void run() {
            // Reads the live state, so a run left queued after playback stopped sends no report
            // and ends the loop instead of rescheduling.
            if (getCurrentState() == 3) {
                if (positionListener != null) {
                    positionListener.onPositionChanged(videoView.getCurrentPosition(), videoView.getDuration());
                }
                handler.postDelayed(this, POSITION_INTERVAL);
            }
        }
    };

    public MediaVideoView(Context context) {
        super(context);
        // Builds the first inner view with the field defaults, source 7 and no VR.
        createVideoView();
    }

    /**
     * Registers this object as error, completion and state listener so those events pass through
     * here first. The player view fills the frame and is centred. The old view must already be
     * removed, as setVideoFrom does, or both stay attached.
     */
    private void createVideoView() {
        videoView = new VideoViewImpl(getContext(), videoFrom, isVr);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnVideoStateChangeListener(this);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(videoView.getPlayerView(), lp);
    }

    @Override
    public void onStateChange(int state) {
        // Cancelling before reposting keeps a single report chain; without it, each state-3 report
        // would start another loop and double the reports.
        handler.removeCallbacks(positionTask);
        if (state == 3) {
            handler.post(positionTask);
        } else if (state == 5 || state == -1) {
            // Only completion and error overwrite the caller's target, so getTargetState shows
            // that playback will not go on. Other states leave the target as requested.
            targetState = state;
        }
        if (stateListener != null) {
            stateListener.onStateChange(state);
        }
    }

    @Override
    public boolean onError(PlayerErrorInfo errorInfo) {
        // Logs the code and message, or "null" when no info is given.
        SdkLog.logError(TAG, "onError " + (errorInfo != null ? errorInfo.getErrorCode() + " " + errorInfo.getErrorMessage() : null));
        mediaError = errorInfo;
        targetState = -1;
        // Returns false when no error listener is set; otherwise returns the listener's own
        // answer.
        return errorListener != null && errorListener.onError(errorInfo);
    }

    /**
     * VideoViewImpl tells the end of an ad here too, while its ad player still plays it; only the
     * video's own end is told on: the ad's end reaches the ad state listener.
     */
    @Override
    public void onCompletion(Object mp) {
        boolean adEnded = videoView.adPlayer != null && videoView.adPlayer.adPlaying;
        if (!adEnded && completionListener != null) {
            completionListener.onCompletion(mp);
        }
    }

    @Override
    public void setVideoInfo(PlaybackInfo info, String from) {
        // The item is handed to the inner view first, and the seek comes after it. A position of 0
        // or less means no seek, so playback begins wherever the inner view starts.
        mediaError = null;
        videoView.notifyEvent(info);
        if (info != null && info.getPosition() > 0) {
            videoView.seekTo(info.getPosition());
        }
    }

    @Override
    public void setPlayList(List<PlaybackInfo> list, String from) {
        // The list is stored as given, not copied, so later appends change the caller's list
        // object.
        playList = list;
        itemIndex = -1;
    }

    @Override
    public void appendPlayList(List<PlaybackInfo> list) {
        // Appending to nothing adopts the given list; once a list is held, addAll needs a non-null
        // list.
        if (playList == null) {
            playList = list;
        } else {
            playList.addAll(list);
        }
    }

    @Override
    public void playItemIndex(int index, int position) {
        // An index out of range is ignored and itemIndex keeps its value: with 3 items, index 3
        // returns here.
        if (playList == null || index < 0 || index >= playList.size()) {
            return;
        }
        itemIndex = index;
        setVideoInfo(playList.get(index), null);
        // Runs after setVideoInfo, so the position passed here replaces any position stored in the
        // item.
        videoView.seekTo(position);
        start();
    }

    @Override
    public int getCurrentItemIndex() {
        return itemIndex;
    }

    @Override
    public void start() {
        targetState = 3;
        videoView.start();
    }

    @Override
    public void pause() {
        targetState = 4;
        videoView.pause();
    }

    @Override
    public void pause(boolean isAd) {
        // The ad flag makes no difference; both paths set target 4.
        pause();
    }

    @Override
    public void pauseBackground() {
        pause();
    }

    @Override
    public void resume() {
        targetState = 3;
        videoView.resume();
    }

    @Override
    public void seekTo(int position) {
        videoView.seekTo(position);
    }

    @Override
    public void stopPlayback() {
        // Stops the report loop first, so no report reads a stopped player.
        handler.removeCallbacks(positionTask);
        targetState = 0;
        videoView.stopPlayback();
    }

    @Override
    public void release() {
        handler.removeCallbacks(positionTask);
        targetState = 0;
        videoView.release();
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public boolean isPause() {
        // Based on the real state from the inner view, not on targetState.
        return getCurrentState() == 4;
    }

    @Override
    public boolean isInPlaybackState() {
        // False when the inner view has no player wrapper yet.
        return videoView.playerWrapper != null && videoView.playerWrapper.isInPlaybackState();
    }

    @Override
    public int getCurrentState() {
        return videoView.getCurrentState();
    }

    @Override
    public int getTargetState() {
        return targetState;
    }

    @Override
    public int getDuration() {
        return videoView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public int getVideoWidth() {
        return videoView.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return videoView.getVideoHeight();
    }

    @Override
    public Object getMediaPlayer() {
        return videoView.getMediaPlayer();
    }

    @Override
    public MediaPlayer.Type getMediaPlayerType() {
        return videoView.getMediaPlayerType();
    }

    @Override
    public View getPlayerView() {
        // Returns this frame rather than the inner view, so callers keep a view that survives the
        // swap made by setVideoFrom.
        return this;
    }

    @Override
    public SurfaceView getSurfaceView() {
        return videoView.getSurfaceView();
    }

    @Override
    public String getCurrentPlayUrl() {
        return videoView.getCurrentPlayUrl();
    }

    @Override
    public PlayerErrorInfo getMediaError() {
        return mediaError;
    }

    @Override
    public OttVideoInfo getVideoInfo() {
        return videoView.videoInfo;
    }

    @Override
    public boolean canPause() {
        return videoView.canPause();
    }

    @Override
    public boolean canSeekBackward() {
        return videoView.canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        return videoView.canSeekForward();
    }

    @Override
    public boolean isSupportSetPlaySpeed() {
        return videoView.isSupportSetPlaySpeed();
    }

    @Override
    public boolean setPlaySpeed(float targetSpeed) {
        return videoView.setPlaySpeed(targetSpeed);
    }

    /**
     * Keeps the position, and plays the item again on the player the new type picks.
     */
    @Override
    public boolean changePlayerType(PlayerType playerType, int player, int definitionIndex) {
        // The player type is set on the OTTPlayer singleton before the null check, so it changes
        // even when this returns false.
        OTTPlayer.getInstance().setPlayerType(playerType);
        PlaybackInfo info = videoView.playbackInfo;
        if (info == null) {
            return false;
        }
        // Read before stopPlayback, which would lose it. For example, at position 42000 the item
        // is stopped, given again, sought to 42000 and started.
        int position = getCurrentPosition();
        videoView.stopPlayback();
        videoView.notifyEvent(info);
        videoView.seekTo(position);
        start();
        return true;
    }

    @Override
    public int getPlayingType() {
        // 0 when no item has been given.
        return videoView.playbackInfo != null ? videoView.playbackInfo.getVideoType() : 0;
    }

    /**
     * The source (7 the play-info server, 1 the TOP server) and VR are fixed for one VideoViewImpl:
     * another source or VR gives a new one in place of the old.
     */
    @Override
    public void setVideoFrom(int videoFrom, boolean isVr) {
        // The same pair keeps the current inner view and its playback.
        if (videoFrom == this.videoFrom && isVr == this.isVr) {
            return;
        }
        this.videoFrom = videoFrom;
        this.isVr = isVr;
        // The report loop stops before the swap, and the old player view is detached before its
        // VideoViewImpl is released.
        handler.removeCallbacks(positionTask);
        removeView(videoView.getPlayerView());
        videoView.release();
        createVideoView();
        // Every stored listener and setting is applied again to the new view; error, completion
        // and state need no repeat because createVideoView binds this object. The new view gets no
        // PlaybackInfo from here, so a new item must be set before it plays.
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnInfoListener(infoListener);
        videoView.setSurfaceCallback(surfaceCallback);
        videoView.setAdControl(adControl);
        videoView.setFullScreen(fullScreen);
        videoView.setIgnoreDestroy(ignoreDestroy);
        videoView.setOnInfoExtendListener(infoExtendListener);
        videoView.setOnSeekCompleteListener(seekCompleteListener);
        videoView.setOnVideoSizeChangeListener(videoSizeListener);
        videoView.setOnBufferingUpdateListener(bufferingListener);
        videoView.setVideoListener(videoListener);
        videoView.setOnFirstFrameListener(firstFrameListener);
        videoView.setOnAdRemainTimeListener(adRemainTimeListener);
        videoView.setOnAudioInfoListener(audioInfoListener);
        videoView.setOnDefinitionChangedListener(definitionListener);
        videoView.setOnVideoInfoListener(videoInfoListener);
        videoView.setAdActionListener(adActionListener);
        videoView.setOnVipLimitedListener(vipLimitedListener);
        videoView.setDataSourceListener(adErrorListener);
        videoView.setPlayerListener(adStateListener);
        videoView.setDataSourceListener(preloadListener);
    }

    @Override
    public int getVideoViewType() {
        return videoFrom;
    }

    @Override
    public void fullScreen(ViewGroup container, int width, int height) {
        // The listener receives the size passed in; the container argument is not used by this
        // method.
        setIsFullScreen(true);
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenChanged(true, width, height);
        }
    }

    @Override
    public void unFullScreen() {
        setIsFullScreen(false);
        if (fullScreenListener != null) {
            // Reports this frame's current width and height.
            fullScreenListener.onFullScreenChanged(false, getWidth(), getHeight());
        }
    }

    @Override
    public void setIsFullScreen(boolean isFullScreen) {
        // Stored as well as forwarded, so setVideoFrom can apply it to a new inner view.
        fullScreen = isFullScreen;
        videoView.setFullScreen(isFullScreen);
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public void setVideoFloat(boolean isVideoFloat) {
        // Only recorded here; the inner view is not told.
        videoFloat = isVideoFloat;
    }

    @Override
    public boolean isVideoFloat() {
        return videoFloat;
    }

    @Override
    public void setNeedBlackSurface(boolean isNeed) {
        // Black, or transparent, background on the inner surface view.
        videoView.getSurfaceView().setBackgroundColor(isNeed ? Color.BLACK : Color.TRANSPARENT);
    }

    @Override
    public void setDimensionMode(int mode) {
        // Only asks for a new layout pass.
        requestLayout();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        // Uses the View keep-screen-on flag, whatever the playback state.
        setKeepScreenOn(screenOn);
    }

    @Override
    public void onActivityStateChange(ActivityStateEnum stateEnum) {
        // The inner view hears of the change first. Then a pause stops playback, and destruction
        // releases it unless the inner view's ignore-destroy flag is set.
        videoView.onActivityStateChanged(stateEnum);
        if (stateEnum == ActivityStateEnum.STATE_PAUSED) {
            pause();
        } else if (stateEnum == ActivityStateEnum.STATE_DESTROIED && !getIgnoreDestroy()) {
            release();
        }
    }

    @Override
    public void setIgnoreDestroy(boolean ignoreDestroy) {
        // Kept for setVideoFrom; getIgnoreDestroy reads the inner view's value, not this field.
        this.ignoreDestroy = ignoreDestroy;
        videoView.setIgnoreDestroy(ignoreDestroy);
    }

    @Override
    public boolean getIgnoreDestroy() {
        return videoView.getIgnoreDestroy();
    }

    @Override
    public void setLanguage(String language) {
        videoView.setLanguage(language);
    }

    @Override
    public String getCurrentLanguage() {
        return videoView.getCurrentLanguage();
    }

    @Override
    public void setOnPreparedListener(CorePlayer.PreparedListener listener) {
        preparedListener = listener;
        videoView.setOnPreparedListener(listener);
    }

    @Override
    public void setOnCompletionListener(CorePlayer.CompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(CorePlayer.ErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(CorePlayer.InfoListener listener) {
        infoListener = listener;
        videoView.setOnInfoListener(listener);
    }

    @Override
    public void setOnInfoExtendListener(CorePlayer.InfoExtendListener listener) {
        infoExtendListener = listener;
        videoView.setOnInfoExtendListener(listener);
    }

    @Override
    public void setOnSeekCompleteListener(CorePlayer.SeekCompleteListener listener) {
        seekCompleteListener = listener;
        videoView.setOnSeekCompleteListener(listener);
    }

    @Override
    public void setOnVideoSizeChangeListener(CorePlayer.VideoSizeChangedListener listener) {
        videoSizeListener = listener;
        videoView.setOnVideoSizeChangeListener(listener);
    }

    @Override
    public void setOnBufferingUpdateListener(CorePlayer.BufferingUpdateListener listener) {
        bufferingListener = listener;
        videoView.setOnBufferingUpdateListener(listener);
    }

    @Override
    public void setOnPositionChangedListener(CorePlayer.PositionChangedListener listener) {
        positionListener = listener;
    }

    @Override
    public void setOnVideoStateChangeListener(VideoStateChangeListener listener) {
        stateListener = listener;
    }

    @Override
    public void setFullScreenChangedListener(FullScreenChangedListener listener) {
        fullScreenListener = listener;
    }

    @Override
    public void setSurfaceCallback(SurfaceHolder.Callback callback) {
        surfaceCallback = callback;
        videoView.setSurfaceCallback(callback);
    }

    /**
     * The ad control of the SDK's view, for the ads VideoViewImpl plays.
     */
    public void setAdControl(ISDKAdControl adControl) {
        this.adControl = adControl;
        videoView.setAdControl(adControl);
    }

    @Override
    public void setVideoListener(PlaybackListener listener) {
        videoListener = listener;
        videoView.setVideoListener(listener);
    }

    @Override
    public boolean isAdPlaying() {
        return videoView.isAdPlaying();
    }

    @Override
    public boolean isAdComplete() {
        // Simply the inverse of isAdPlaying, so it is also true before any ad has played.
        return !videoView.isAdPlaying();
    }

    @Override
    public void skipAd() {
        videoView.skipAd();
    }

    @Override
    public int getAdRemainTime() {
        return videoView.getAdRemainTime();
    }

    @Override
    public int getAudioType() {
        return videoView.getAudioType();
    }

    @Override
    public boolean isAngleReset() {
        return videoView.isAngleReset();
    }

    @Override
    public void setViewDirection(double angleH, double angleV) {
        videoView.setViewDirection(angleH, angleV);
    }

    @Override
    public void changeDataSource(int definition, String url, int position, HashMap<String, String> params) {
        videoView.changeDataSource(definition, url, position, params);
    }

    @Override
    public void setDefinition(int definition, int position) {
        videoView.setDefinition(definition, position);
    }

    @Override
    public int getCurrentDefinition() {
        return videoView.currentDefinition;
    }

    @Override
    public boolean canSmoothChangeDataSource() {
        return videoView.canSmoothChangeDataSource();
    }

    /**
     * Fixed answers: speed 0, and null for the fast-play string and for commonApi.
     */
    @Override
    public long getDownloadSpeed() {
        return 0;
    }

    @Override
    public String getFastPlayJsonStr(int episodeIndex) {
        return null;
    }

    @Override
    public Object commonApi(int actionId, Object param) {
        return null;
    }

    /**
     * Listeners and callbacks passed to empty methods like this one are dropped.
     */
    @Override
    public void onTrailerChange(boolean whetherTrailer) {
    }

    @Override
    public void setPreLoadVideoInfo(PlaybackInfo preLoadedInfo) {
        if (preLoadedInfo != null) {
            // Flags the caller's object as a preload, then passes it through the same notifyEvent
            // as setVideoInfo. No error is cleared and no seek is made.
            preLoadedInfo.putBoolean(PlaybackInfo.TAG_PRE_LOAD_VIDEO, true);
            videoView.notifyEvent(preLoadedInfo);
        }
    }

    @Override
    public void setOnFirstFrameListener(FirstFrameListener listener) {
        firstFrameListener = listener;
        videoView.setOnFirstFrameListener(listener);
    }

    @Override
    public void setOnAdRemainTimeListener(AdRemainTimeListener listener) {
        adRemainTimeListener = listener;
        videoView.setOnAdRemainTimeListener(listener);
    }

    @Override
    public void setOnAudioInfoListener(AudioInfoListener listener) {
        audioInfoListener = listener;
        videoView.setOnAudioInfoListener(listener);
    }

    @Override
    public void setOnDefinitionChangedListener(DefinitionChangeListener listener) {
        definitionListener = listener;
        videoView.setOnDefinitionChangedListener(listener);
    }

    @Override
    public void setOnVideoInfoListener(VideoInfoListener listener) {
        videoInfoListener = listener;
        videoView.setOnVideoInfoListener(listener);
    }

    @Override
    public void setAdActionListener(AdClickListener listener) {
        adActionListener = listener;
        videoView.setAdActionListener(listener);
    }

    @Override
    public void setOnVipLimitedListener(VipLimitedListener listener) {
        vipLimitedListener = listener;
        videoView.setOnVipLimitedListener(listener);
    }

    @Override
    public void setAccsChangeDefinitonCallback(AccsDefinitionCallback callback) {
    }

    @Override
    public void setAdErrorListener(AdErrorListener listener) {
        adErrorListener = listener;
        videoView.setDataSourceListener(listener);
    }

    @Override
    public void setOnAdStateChangeListener(AdStateListener2 listener) {
        adStateListener = listener;
        videoView.setPlayerListener(listener);
    }

    @Override
    public void setOnCommonEventListener(CommonEventListener listener) {
    }

    @Override
    public void setOnLoadingOverTimeListener(LoadingOverTimeListener listener) {
    }

    @Override
    public void setOnPlayerUTListener(PlayerUTListener listener) {
    }

    @Override
    public void setOnPreloadListener(PreloadListener listener) {
        preloadListener = listener;
        videoView.setDataSourceListener(listener);
    }

    @Override
    public void setOnPreparingTimeoutListener(PreparingTimeoutListener listener) {
    }

    @Override
    public void setPlayItemChangedListener(PlayItemChangedListener listener) {
    }
}
