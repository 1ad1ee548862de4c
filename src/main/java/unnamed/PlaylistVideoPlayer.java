/*
 * Extends VideoPlayer with the playlist-level contract. It covers setting and appending lists,
 * playing by item index, full-screen and floating-window control, definition and player-type
 * changes, ad and preload hooks, activity lifecycle notices and many extra listener setters.
 * Nested types cover loading overtime, preparing timeout and state changes. The fourth,
 * PlayItemChangedListener, declares no methods, and PlaylistController stores one in a field.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.ViewGroup;

import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.PlayerType;
import com.yunos.tv.player.media.ActivityStateEnum;

import java.util.List;

public abstract interface PlaylistVideoPlayer extends VideoPlayer {
    /**
     * Both list methods take PlaybackInfo lists; only setPlayList also takes a from string, which
     * setVideoInfo takes too.
     */
    public abstract void appendPlayList(List<PlaybackInfo> playList);

    public abstract boolean changePlayerType(PlayerType playerType, int player,
            int definitionIndex);

    /**
     * An untyped entry point: the meaning of actionId and the type of the returned Object depend
     * on the implementation, so callers cast the result themselves.
     */
    public abstract Object commonApi(int actionId, Object param);

    public abstract boolean dispatchKeyEvent(KeyEvent event);

    public abstract void fullScreen(ViewGroup container, int flags, int playerType);

    public abstract int getCurrentDefinition();

    public abstract int getCurrentItemIndex();

    public abstract int getCurrentState();

    public abstract long getDownloadSpeed();

    public abstract String getFastPlayJsonStr(int episodeIndex);

    /**
     * Returns the same PlayerErrorInfo type that CorePlayer.ErrorListener receives.
     */
    public abstract PlayerErrorInfo getMediaError();

    public abstract int getPlayingType();

    public abstract int getTargetState();

    public abstract OttVideoInfo getVideoInfo();

    public abstract int getVideoViewType();

    public abstract boolean isAdComplete();

    public abstract boolean isFullScreen();

    public abstract boolean isInPlaybackState();

    public abstract boolean isPause();

    public abstract boolean isVideoFloat();

    public abstract void onActivityStateChange(ActivityStateEnum stateEnum);

    public abstract void onTrailerChange(boolean whetherTrailer);

    /**
     * Overloads VideoPlayer.pause() with a flag for ad playback.
     */
    public abstract void pause(boolean isAd);

    public abstract void pauseBackground();

    /**
     * The second argument is an int rather than a boolean, so callers pass a numeric flag.
     */
    public abstract void playItemIndex(int index, int whetherResume);

    public abstract void setAccsChangeDefinitonCallback(AccsDefinitionCallback accsDefinitionCallback);

    public abstract void setAdErrorListener(AdErrorListener adErrorListener);

    public abstract void setDimensionMode(int mode);

    public abstract void setFullScreenChangedListener(FullScreenChangedListener fullScreenChangedListener);

    public abstract void setIsFullScreen(boolean isFullScreen);

    public abstract void setNeedBlackSurface(boolean isNeed);

    public abstract void setOnAdStateChangeListener(AdStateListener2 adStateListener2);

    public abstract void setOnCommonEventListener(CommonEventListener commonEventListener);

    public abstract void setOnLoadingOverTimeListener(LoadingOverTimeListener loadingOverTimeListener);

    public abstract void setOnPlayerUTListener(PlayerUTListener playerUTListener);

    /**
     * Within these interfaces, this is the only setter that accepts
     * CorePlayer.PositionChangedListener.
     */
    public abstract void setOnPositionChangedListener(CorePlayer.PositionChangedListener positionChangedListener);

    public abstract void setOnPreloadListener(PreloadListener preloadListener);

    public abstract void setOnPreparingTimeoutListener(PreparingTimeoutListener preparingTimeoutListener);

    public abstract void setOnVideoStateChangeListener(VideoStateChangeListener videoStateChangeListener);

    public abstract void setPlayItemChangedListener(PlayItemChangedListener playItemChangedListener);

    public abstract void setPlayList(List<PlaybackInfo> playbackInfoList, String from);

    /**
     * PreloadManager calls a method of this name on OTTVideoView once its preload delay expires.
     */
    public abstract void setPreLoadVideoInfo(PlaybackInfo preLoadedInfo);

    public abstract void setScreenOnWhilePlaying(boolean screenOn);

    public abstract void setVideoFloat(boolean isVideoFloat);

    /**
     * This overload adds a boolean; PlaylistController calls a one-argument setVideoFrom on
     * OTTVideoView instead.
     */
    public abstract void setVideoFrom(int videoFrom, boolean useTBOnly);

    public abstract void setVideoInfo(PlaybackInfo playbackInfo, String from);

    public abstract void unFullScreen();

    /**
     * Pairs an over-time callback with onLoadingEnd, so implementers must supply both.
     */
    static abstract interface LoadingOverTimeListener {
        public abstract void onLoadingOverTime();

        public abstract void onLoadingEnd();
    }

    static abstract interface PreparingTimeoutListener
    {
        /**
         * Returns a boolean to whoever reports the timeout.
         */
        public abstract boolean onPreparingTimeout();
    }

    /**
     * The state arrives as a bare int, so receivers compare it against numeric values.
     */
    static abstract interface VideoStateChangeListener
    {
        public abstract void onStateChange(int state);
    }

    /**
     * Declares no methods; PlaylistController holds one in a public field.
     */
    static abstract interface PlayItemChangedListener
    {

    }
}
