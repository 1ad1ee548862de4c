/*
 * load() turns the play info into a uri and headers. openVideo() then releases any previous core,
 * builds a new one through PlayerFactory, binds this wrapper's private callbacks to it and
 * prepares it. Those callbacks update currentState and forward to the public listener fields,
 * passing the CorePlayer as the player argument. targetState and seekWhenPrepared hold a start or
 * seek asked for before the core is ready, and onPrepared applies them. The surface callback gives
 * the holder to the core and, unless ignoreDestroy is set, releases the core when the surface
 * goes. playerCoreHandle carries the old core's session into the next createPlayer call.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.gson.JsonObject;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.entity.DefinitionDetail;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.MediaType;
import com.yunos.tv.player.media.entity.VideoPlaybackInfo;
import com.yunos.tv.player.tools.SystemProUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The content player of one VideoViewImpl: it plays what load() is given on the view's surface
 * through a CorePlayer that PlayerFactory makes, and hands every player callback on to the
 * listeners the view sets in its fields. States, as the view's listeners read them: 0 idle,
 * 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed, -1 error.
 */
public final class MediaPlayerWrapper implements InteractionPlayer {
    private static final String TAG = "MediaPlayerWrapper";

    /**
     * The download ratio the playing core last reported (info 304/402).
     */
    private static long lastDownRatio;
    /**
     * Static, so it is shared by every instance: the first wrapper built in the process flips it
     * and sends the report.
     */
    private static boolean buildPropSent = false;

    /**
     * Null before the first openVideo and after each release; most public methods check it for
     * null before calling through.
     */
    public CorePlayer mediaPlayer;
    /**
     * Set by load only when the info carries a uri; openVideo reads its ad value and
     * smoothStopPlayback reads isAd from it.
     */
    public VideoPlaybackInfo playbackInfo;
    /**
     * The definition the view loads, as it chose it.
     */
    public DefinitionDetail definitionDetail;
    /**
     * Set by the view: a destroyed surface then leaves the player playing.
     */
    public boolean ignoreDestroy = false;
    /**
     * Whether the stream being played goes through the local ts proxy.
     */
    public boolean httpProxyEnabled = false;
    /**
     * What the core reported with the first frame (info 306).
     */
    public Object extraInfoObject;

    /**
     * The view's listeners. The core never holds them directly, only the private callbacks below,
     * so they survive each new player that openVideo creates.
     */
    public CorePlayer.PreparedListener preparedListener;
    public CorePlayer.CompletionListener completionListener;
    public CorePlayer.ErrorListener errorListener;
    public CorePlayer.InfoListener infoListener;
    public CorePlayer.InfoExtendListener infoExtendListener;
    public CorePlayer.SeekCompleteListener seekCompleteListener;
    public CorePlayer.BufferingUpdateListener bufferingListener;
    public CorePlayer.VideoSizeChangedListener videoSizeListener;
    public PlaylistVideoPlayer.VideoStateChangeListener stateChangeListener;
    public VideoPlayer.FirstFrameListener firstFrameListener;
    public VideoPlayer.AudioInfoListener audioInfoListener;
    public InteractionView.RequestTsListener requestTsListener;
    public VipLimitedListener vipLimitedListener;
    public PlaybackListener adVideoStopListener;
    public PreloadListener dataSourceListener;
    public PrepareListener mediaPreloadHolder;

    private final Context context;
    private final VideoViewImpl videoView;
    private final int videoFrom;
    private final boolean isVr;
    /**
     * Main-looper handler for the stats posts. release clears every pending post on it, so a
     * report not yet run is dropped when the player is released.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Null until the surface exists and again after it is destroyed; openVideo sets the display
     * only when it is non-null, and surfaceCreated sets it otherwise.
     */
    private SurfaceHolder surfaceHolder;
    private Uri uri;
    private Map<String, String> headers;
    /**
     * Created lazily in openVideo and kept across releases until releasePreload drops it.
     */
    private PreloadPlayer playerCoreHolder;
    /**
     * Passed to PlayerFactory.createPlayer. It holds the internal player after a create and the
     * session after a release.
     */
    private Object playerCoreHandle;
    private int currentState = 0;
    /**
     * What the caller asked for (3 play, 4 pause, and so on), recorded even while the core is not
     * ready; onPrepared starts playback when it is 3.
     */
    private int targetState = 0;
    /**
     * Position in ms to seek to once prepared; 0 means none.
     */
    private int seekWhenPrepared = 0;
    /**
     * -1 until getDuration reads a positive value; release and errors reset it.
     */
    private int cachedDuration = -1;
    /**
     * Remembered so that each new core created by openVideo gets the last volume set.
     */
    private float volume = 1.0f;
    // 3 dolby, 4 dolby plus, 0 dts, -1 none
    private int audioType = -1;
    /**
     * True while smoothStopPlayback keeps the paused player; every release clears it.
     */
    private boolean holding = false;
    /**
     * True after a successful preloadDataSource; onPrepared then tells dataSourceListener as well.
     * release and cancelPreloadDataSource clear it.
     */
    private boolean preloaded = false;

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The holder is stored before anything else, so a later openVideo can attach it even
            // when no core exists yet.
            surfaceHolder = holder;
            MediaPreloadManager.getInstance().onSurfaceCreate(MediaPlayerWrapper.this);
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
            }
            videoView.surfaceCreated(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            videoView.surfaceChanged(holder, format, width, height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Cleared first, so that no later openVideo gives the core a surface that is gone.
            surfaceHolder = null;
            MediaPreloadManager.getInstance().onSurfaceDestroy();
            if (!ignoreDestroy) {
                release(true);
            }
            videoView.surfaceDestroyed(holder);
        }
    };

    private final CorePlayer.PreparedListener preparedCallback = new CorePlayer.PreparedListener() {
        @Override
        public void onPrepared(Object mp) {
            SdkLog.logDebug(TAG, "onPrepared");
            // State 2 is set before the listeners run, so isInPlaybackState is already true and
            // the seekTo and start below reach the core.
            setState(2);
            if (preloaded && dataSourceListener != null) {
                dataSourceListener.onPreloadPrepared(mediaPlayer);
            }
            if (preparedListener != null) {
                preparedListener.onPrepared(mediaPlayer);
            }
            // Example: the header datasource_start_time_ms "30000" sets seekWhenPrepared to 30000.
            // Here seekTo(30000) then calls the core and resets it to 0.
            if (seekWhenPrepared > 0) {
                seekTo(seekWhenPrepared);
            }
            // targetState is 3 when start() ran before preparation finished, or when
            // changeDataSource was called.
            if (targetState == 3) {
                start();
            }
        }
    };

    private final CorePlayer.CompletionListener completionCallback = new CorePlayer.CompletionListener() {
        @Override
        public void onCompletion(Object mp) {
            SdkLog.logDebug(TAG, "onCompletion");
            setState(5);
            // targetState leaves 3 here, so a later onPrepared does not start playback again.
            targetState = 5;
            if (completionListener != null) {
                completionListener.onCompletion(mediaPlayer);
            }
        }
    };

    private final CorePlayer.ErrorListener errorCallback = new CorePlayer.ErrorListener() {
        @Override
        public boolean onError(PlayerErrorInfo errorInfo) {
            SdkLog.logError(TAG, "onError " + (errorInfo != null ? errorInfo.getErrorCode() + "," + errorInfo.getErrorExtra() : null) + " url:" + uri);
            // Besides the core, load and openVideo call this directly with a made-up error info.
            // It returns the listener's answer, or false when no listener is set.
            cachedDuration = -1;
            setState(-1);
            targetState = -1;
            boolean handled = false;
            if (errorListener != null) {
                handled = errorListener.onError(errorInfo);
            }
            return handled;
        }
    };

    private final CorePlayer.InfoListener infoCallback = new CorePlayer.InfoListener() {
        @Override
        public boolean onInfo(Object mp, int what, int extra) {
            // The view's first-frame listener can hear either this rendering-start info or the
            // first-frame-time extend message below.
            if (what == OTTPlayer.videoRenderingStartCode) {
                if (firstFrameListener != null) {
                    firstFrameListener.onFirstFrame();
                }
            } else if (what == 8005 || what == 8006 || what == 8007) {
                // Pure arithmetic on the code: 8005 gives 0, 8006 gives 1, 8007 gives 2.
                audioType = what - 8005;
                if (audioInfoListener != null) {
                    audioInfoListener.onAudioInfo(audioType);
                }
            }
            // Reports whether the view's listener consumed the info; false when none is set.
            return infoListener != null && infoListener.onInfo(mediaPlayer, what, extra);
        }
    };

    private final CorePlayer.InfoExtendListener infoExtendCallback = new CorePlayer.InfoExtendListener() {
        @Override
        public boolean onInfoExtend(Object mp, int what, int extra, Object obj) {
            // Null when the extra object is not an InfoExtend; the branches that need it are then
            // skipped.
            InfoExtend infoExtend = obj instanceof InfoExtend ? (InfoExtend) obj : null;
            if (InfoExtend.TYPE_MSG_DATASOURCE_STATE == what && infoExtend != null) {
                if (402 == extra) {
                    // Static, so the value is shared across instances and getLastDownRatio reads
                    // it.
                    lastDownRatio = infoExtend.getCurrentDownRatio();
                } else if (InfoExtend.MEDIA_INFO_EXTEND_DATASOURCE_TS_SEGMENT_INFO == extra && requestTsListener != null) {
                    requestTsListener.onRequestTs(infoExtend);
                }
            } else if (InfoExtend.TYPE_MSG_FIRST_FRAME_TIME == what) {
                extraInfoObject = obj;
                if (firstFrameListener != null) {
                    firstFrameListener.onFirstFrame();
                }
            } else if (302 == what && infoExtend != null) {
                if (infoExtend.isDolbyAudio()) {
                    audioType = 3;
                } else if (infoExtend.isDolbyPlusAudio()) {
                    audioType = 4;
                } else if (infoExtend.isDtsAudio()) {
                    audioType = 0;
                }
                if (audioInfoListener != null) {
                    audioInfoListener.onAudioInfo(audioType);
                }
            }
            return infoExtendListener != null && infoExtendListener.onInfoExtend(mediaPlayer, what, extra, obj);
        }
    };

    private final CorePlayer.SeekCompleteListener seekCallback = new CorePlayer.SeekCompleteListener() {
        @Override
        public void onSeekComplete() {
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete();
            }
        }
    };

    private final CorePlayer.BufferingUpdateListener bufferingCallback = new CorePlayer.BufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(Object mp, int percent) {
            if (bufferingListener != null) {
                bufferingListener.onBufferingUpdate(mediaPlayer, percent);
            }
        }
    };

    private final CorePlayer.VideoSizeChangedListener videoSizeCallback = new CorePlayer.VideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(Object mp, int width, int height) {
            if (videoSizeListener != null) {
                videoSizeListener.onVideoSizeChanged(mediaPlayer, width, height);
            }
        }
    };

    public MediaPlayerWrapper(Context context, VideoViewImpl videoView, int videoFrom, boolean isVr) {
        this.context = context;
        this.videoView = videoView;
        this.videoFrom = videoFrom;
        this.isVr = isVr;
        // The surface callback is added at once, so a surface created later is caught; the view
        // must already return its SurfaceView here.
        getSurfaceView().getHolder().addCallback(surfaceCallback);
        // The device's build properties are reported once a process.
        if (!buildPropSent) {
            buildPropSent = true;
            // Any Throwable from reading the properties or sending the event is caught and
            // printed, so it never reaches the caller.
            TaskScheduler.execute(new Runnable() {
                public void run() {
                    try {
                        HashMap<String, String> props = new HashMap<>();
                        props.put("build_prop", SystemProUtils.load());
                        OttUtManager.getInstance().sendEvent("ott_sdk_device_build_prop", props);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            });
        }
    }

    public static long getLastDownRatio() {
        return lastDownRatio;
    }

    public SurfaceView getSurfaceView() {
        return videoView.getSurfaceView();
    }

    /**
     * Accepts the view's JsonObject of play values, a VideoPlaybackInfo or its JSON text; the
     * headers get the play values and go to the player with the uri.
     */
    @Override
    public void load(Object info, Map<String, String> headers) {
        VideoPlaybackInfo video = null;
        try {
            if (info instanceof JsonObject) {
                // Any other kind of info, or a parse failure, leaves video null, which takes the
                // error path below.
                video = new VideoPlaybackInfo((JsonObject) info);
            } else if (info instanceof VideoPlaybackInfo) {
                video = (VideoPlaybackInfo) info;
            } else if (info instanceof String) {
                video = new VideoPlaybackInfo((String) info);
            }
        } catch (Exception e) {
            SdkLog.logWarnWithThrowable(TAG, "load " + info, e);
        }
        if (video == null || video.getUri() == null) {
            SdkLog.logWarn(TAG, "load: no uri in " + info);
            // Reported as DATA_ERROR through errorCallback, which sets state -1 and informs
            // errorListener; no player is opened.
            errorCallback.onError(ErrorInfoFactory.createErrorInfo(mediaType(), ErrorType.DATA_ERROR, 1, 0));
            return;
        }
        playbackInfo = video;
        // A map the caller passes is filled in place; a new one is made only for null.
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        fillHeaders(video, headers);
        // Reset first, so a start time from the previous video never carries over.
        seekWhenPrepared = 0;
        String startTime = headers.get("datasource_start_time_ms");
        // isDigitsOnly rules out signs and letters, but a value too big for an int, such as
        // "3000000000", still throws. That case is logged and the start time stays 0.
        if (!TextUtils.isEmpty(startTime) && TextUtils.isDigitsOnly(startTime)) {
            try {
                seekWhenPrepared = Integer.parseInt(startTime);
            } catch (NumberFormatException e) {
                SdkLog.logWarn(TAG, "load: start time " + startTime);
            }
        }
        httpProxyEnabled = video.getDnaPlayerUseTsProxy() || video.getSystemPlayerUseTsProxy();
        uri = video.getUri();
        this.headers = headers;
        // The player is opened before the proxy report, and the report's posts run on the handler
        // afterwards.
        openVideo();
        reportTsProxy(video);
    }

    /**
     * Reports whether the stream goes through the ts proxy, and through which player's.
     */
    private void reportTsProxy(VideoPlaybackInfo video) {
        final HashMap<String, String> proxyInfo = new HashMap<String, String>();
        proxyInfo.put("play_url", String.valueOf(video.getOriginUri()));
        if (httpProxyEnabled) {
            // 1 when the dna player's proxy flag is set, else 2; -1 is sent when no proxy is used.
            final int proxyType = video.getDnaPlayerUseTsProxy() ? 1 : 2;
            handler.post(new Runnable() {
                public void run() {
                    OttUtManager.getInstance().sendTsProxyUsed(proxyType, proxyInfo);
                }
            });
        } else {
            handler.post(new Runnable() {
                public void run() {
                    PlayerStatsInfo.getInstance().tsProxyStatus = 0;
                    OttUtManager.getInstance().sendTsProxyUsed(-1, proxyInfo);
                    VideoPlayMonitor.getInstance().setShuttleValue(2);
                    // pk_condition is only recorded while a player and a surface view exist.
                    if (mediaPlayer != null && getSurfaceView() != null) {
                        VideoPlayMonitor.getInstance().updateShuttleValue("pk_condition", UrlUtils.mapToJson(proxyInfo).toString());
                    }
                }
            });
        }
    }

    /**
     * Puts the play values of video into headers, as the player reads them.
     */
    public void fillHeaders(VideoPlaybackInfo video, Map<String, String> headers) {
        if (video == null || headers == null) {
            return;
        }
        // putAll runs first, so the keys put below override same-named entries from the player
        // header.
        headers.putAll(video.getPlayerHeader());
        if (!TextUtils.isEmpty(video.getVideoId())) {
            headers.put("video-id", video.getVideoId());
        }
        if (!TextUtils.isEmpty(video.getVideoName())) {
            headers.put("video-name", video.getVideoName());
        }
        if (!TextUtils.isEmpty(video.getBufferStartTimeout())) {
            headers.put("datasource_bufferstart_timeout_ms", video.getBufferStartTimeout());
        }
        if (!TextUtils.isEmpty(video.getAudioType())) {
            headers.put("audio_type", video.getAudioType());
        }
        // definition is always put; the live values below go in only when they are positive.
        headers.put("definition", String.valueOf(video.getVideoDefinition()));
        if (!TextUtils.isEmpty(video.getVideoType())) {
            headers.put("video_type", video.getVideoType());
        }
        if (video.getLiveType() > 0) {
            headers.put("datasource_live_type", String.valueOf(video.getLiveType()));
        }
        if (video.getLiveDelay() > 0) {
            headers.put("datasource_live_delay", String.valueOf(video.getLiveDelay()));
        }
        if (video.getLiveDelayMax() > 0) {
            headers.put("datasource_live_delay_max", String.valueOf(video.getLiveDelayMax()));
        }
        if (video.getSeekToPos() > 0) {
            headers.put("datasource_start_time_ms", String.valueOf(video.getSeekToPos()));
        }
    }

    private MediaType mediaType() {
        // videoFrom 0 or 1 gives FROM_TAOTV, any other value FROM_YOUKU; the type goes into the
        // error infos.
        return videoFrom == 0 || videoFrom == 1 ? MediaType.FROM_TAOTV : MediaType.FROM_YOUKU;
    }

    /**
     * Makes the player and hands it the uri; the surface is given to it now or once it exists.
     */
    private void openVideo() {
        if (uri == null) {
            SdkLog.logDebug(TAG, "openVideo: no uri");
            return;
        }
        // release(false) keeps targetState, so a start() asked for before or during the load still
        // plays once prepared.
        release(false);
        try {
            if (playerCoreHolder == null) {
                playerCoreHolder = new PreloadPlayer();
            }
            // -1 when no playback info was loaded, as after setDataSource or changeDataSource
            // alone.
            int adValue = playbackInfo != null ? playbackInfo.getAdIntValue() : -1;
            mediaPlayer = PlayerFactory.createPlayer(context, playerCoreHandle, adValue, playerCoreHolder,
                    OttAbilityManager.getInstance().getAliPlayerType());
            playerCoreHandle = mediaPlayer.getInternalPlayer();
            // The callbacks are bound before setDataSource and prepare, so no early prepared or
            // error event is missed.
            bindListeners();
            mediaPlayer.setDataSource(context, uri, headers);
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setVolume(volume);
            // State 1 is set before prepare, so isBusy is true while preparing and
            // isInPlaybackState stays false.
            setState(1);
            mediaPlayer.prepare();
        } catch (Exception e) {
            SdkLog.logWarnWithThrowable(TAG, "Unable to open content: " + uri, e);
            // Any failure while building or preparing becomes DNA_PLAYER_ERROR, and the state goes
            // to -1.
            errorCallback.onError(ErrorInfoFactory.createErrorInfo(mediaType(), ErrorType.DNA_PLAYER_ERROR, 1, 0));
        }
    }

    /**
     * Attaches this wrapper's callbacks to the player, again after a hold.
     */
    public void bindListeners() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setOnPreparedListener(preparedCallback);
        mediaPlayer.setOnCompletionListener(completionCallback);
        mediaPlayer.setOnErrorListener(errorCallback);
        mediaPlayer.setOnInfoListener(infoCallback);
        mediaPlayer.setOnInfoExtendListener(infoExtendCallback);
        mediaPlayer.setOnSeekCompleteListener(seekCallback);
        mediaPlayer.setOnBufferingUpdateListener(bufferingCallback);
        mediaPlayer.setOnVideoSizeChangeListener(videoSizeCallback);
    }

    /**
     * Stops and releases the player; the target state too with clearTargetState.
     */
    private void release(boolean clearTargetState) {
        // Drops pending proxy-report posts that belong to the old player.
        handler.removeCallbacksAndMessages(null);
        holding = false;
        preloaded = false;
        if (mediaPlayer != null) {
            try {
                // Runs stop, reset and release, then keeps the session for the next createPlayer.
                // Any Throwable is logged, and the player is dropped all the same.
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                playerCoreHandle = mediaPlayer.getPlayerSession();
            } catch (Throwable t) {
                SdkLog.logDebug(TAG, "release error", t);
            }
            mediaPlayer = null;
        }
        cachedDuration = -1;
        audioType = -1;
        // Notifies the state listener unless the state is already 0.
        setState(0);
        if (clearTargetState) {
            targetState = 0;
        }
    }

    public void setPlayState(int state) {
        setState(state);
    }

    private void setState(int state) {
        // Repeated states are dropped, so the listener hears each change only once.
        if (currentState == state) {
            return;
        }
        currentState = state;
        if (stateChangeListener != null) {
            stateChangeListener.onStateChange(state);
        }
    }

    public int getCurrentPlayerState() {
        return currentState;
    }

    public boolean isInPlaybackState() {
        // True only in states 2, 3, 4 and 5 with a player present.
        return mediaPlayer != null && currentState != -1 && currentState != 0 && currentState != 1;
    }

    /**
     * While the player is still preparing it takes no other source.
     */
    public boolean isBusy() {
        return currentState == 1;
    }

    public boolean isPaused() {
        return currentState == 4;
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            setState(3);
        }
        // Recorded even when not ready, so onPrepared starts playback later.
        targetState = 3;
    }

    @Override
    public void pause() {
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            // State 4 is set even when the core was not playing, for example from completed (5).
            setState(4);
        }
        targetState = 4;
    }

    @Override
    public void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.resume();
        }
    }

    /**
     * Pauses, and drops the preload the player was loading.
     */
    public void pauseAndStopLoad() {
        pause();
        cancelPreloadDataSource();
    }

    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            // Not ready yet: the position is kept and applied in onPrepared.
            seekWhenPrepared = msec;
        }
    }

    @Override
    public int getDuration() {
        if (!isInPlaybackState()) {
            return -1;
        }
        // Only a positive reading is cached, so a 0 or negative duration is asked for again on the
        // next call.
        if (cachedDuration <= 0) {
            cachedDuration = mediaPlayer.getDuration();
        }
        return cachedDuration;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public void stop() {
        // Changes neither currentState nor targetState.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    @Override
    public void release() {
        release(true);
    }

    /**
     * Stops and releases the player.
     */
    @Override
    public void stopAndRelease() {
        release(true);
    }

    /**
     * Stops the video and releases its player.
     */
    public void stopVideo() {
        release(true);
    }

    /**
     * With hold the player stays, paused on its last frame, until the view plays again or cancels
     * the hold; else the video stops as with stopVideo.
     */
    public void smoothStopPlayback(boolean hold) {
        // A hold needs a player in a playback state; otherwise it falls through to a full release.
        if (hold && isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            holding = true;
        } else {
            release(true);
        }
        if (adVideoStopListener != null) {
            // Told on both branches, with the ad flag from playbackInfo and 0.
            adVideoStopListener.onVideoStop(playbackInfo != null && playbackInfo.isAd(), 0);
        }
    }

    public boolean isHolding() {
        return holding;
    }

    public void cancelHold() {
        // Releases only while holding; the release itself clears the flag.
        if (holding) {
            release(true);
        }
    }

    /**
     * The view's surface goes; the callbacks are taken off the surface.
     */
    public void destroy() {
        release(true);
        if (getSurfaceView() != null) {
            getSurfaceView().getHolder().removeCallback(surfaceCallback);
        }
    }

    /**
     * Opens uri in place of the playing source, at the position played so far.
     */
    public void changeDataSource(Context context, Uri uri, Map<String, String> headers) {
        // Taken before openVideo releases the old player. It is 0 when not in a playback state,
        // and then no start time is added.
        int position = getCurrentPosition();
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        if (position > 0) {
            // Example: at 45000 ms the header becomes "45000" and seekWhenPrepared 45000, so the
            // new source resumes there.
            headers.put("datasource_start_time_ms", String.valueOf(position));
            seekWhenPrepared = position;
        }
        this.uri = uri;
        this.headers = headers;
        // Playback starts on its own once the new source is prepared.
        targetState = 3;
        openVideo();
    }

    /**
     * Has the player load uri ahead, to play it next.
     */
    public void preloadDataSource(Context context, Uri uri, Map<String, String> headers) {
        // A preload needs a current player; without one the call does nothing.
        if (mediaPlayer == null) {
            return;
        }
        try {
            mediaPlayer.setDataSourceAsync(context, uri, headers);
            // Set only after setDataSourceAsync returns, so onPrepared reports to
            // dataSourceListener only for a preload that was started.
            preloaded = true;
        } catch (Exception e) {
            SdkLog.logWarnWithThrowable(TAG, "preloadDataSource " + uri, e);
        }
    }

    @Override
    public boolean isPreloaded() {
        // Reports whether the current player is in a playback state.
        return isInPlaybackState();
    }

    public void cancelPreloadDataSource() {
        // Only a DnaPlayer can cancel a preload; the flag is cleared either way.
        if (preloaded && mediaPlayer instanceof DnaPlayer) {
            ((DnaPlayer) mediaPlayer).cancelPreloadDataSource();
        }
        preloaded = false;
    }

    /**
     * Releases the players kept for preloading.
     */
    public void releasePreload() {
        if (playerCoreHolder != null) {
            playerCoreHolder.releaseAll();
            // The next openVideo makes a fresh PreloadPlayer.
            playerCoreHolder = null;
        }
    }

    public void stopTsProxy() {
        // Stops the shared proxy client only when this wrapper's stream was using it.
        if (httpProxyEnabled) {
            PlayerProxyClient.getInstance().stop();
            httpProxyEnabled = false;
        }
    }

    public String getTsHeader() {
        // Null unless the current core is a DnaPlayer, as for getTsUrl.
        return mediaPlayer instanceof DnaPlayer ? ((DnaPlayer) mediaPlayer).getTsUrlResponseHeader() : null;
    }

    public String getTsUrl() {
        return mediaPlayer instanceof DnaPlayer ? ((DnaPlayer) mediaPlayer).getTsUrl() : null;
    }

    public int getAudioType() {
        return audioType;
    }

    public boolean isSupportSetPlaySpeed() {
        return mediaPlayer != null;
    }

    @Override
    public boolean setPlaySpeed(float speed) {
        return mediaPlayer != null && mediaPlayer.setPlaySpeed(speed);
    }

    @Override
    public void setVolume(float volume) {
        // Stored first, so the next core created by openVideo also gets it.
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume);
        }
    }

    @Override
    public void setFirstFrameListener(VideoPlayer.FirstFrameListener listener) {
        firstFrameListener = listener;
    }

    @Override
    public boolean canPause() {
        return isInPlaybackState() && mediaPlayer.canPause();
    }

    public boolean canSeekForward() {
        // Both seek directions use the same isSeekable check.
        return isInPlaybackState() && mediaPlayer.isSeekable();
    }

    public boolean canSeekBackward() {
        return isInPlaybackState() && mediaPlayer.isSeekable();
    }

    @Override
    public boolean isSeekable() {
        return mediaPlayer != null && mediaPlayer.isSeekable();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
    }

    @Override
    public boolean isHardwareDecoding() {
        return mediaPlayer != null && mediaPlayer.isHardwareDecoding();
    }

    @Override
    public String getVideoCodec() {
        return mediaPlayer != null ? mediaPlayer.getVideoCodec() : null;
    }

    @Override
    public String getAudioCodec() {
        return mediaPlayer != null ? mediaPlayer.getAudioCodec() : null;
    }

    @Override
    public long getBitrate() {
        return mediaPlayer != null ? mediaPlayer.getBitrate() : 0L;
    }

    @Override
    public String getDecoderName() {
        return mediaPlayer != null ? mediaPlayer.getDecoderName() : null;
    }

    @Override
    public String getAudioLanguage() {
        return mediaPlayer != null ? mediaPlayer.getAudioLanguage() : null;
    }

    @Override
    public String getSubtitleLanguage() {
        return mediaPlayer != null ? mediaPlayer.getSubtitleLanguage() : null;
    }

    @Override
    public MediaPlayer.Type getPlayerType() {
        return mediaPlayer != null ? mediaPlayer.getPlayerType() : null;
    }

    @Override
    public void switchAudioTrack() throws Exception {
        if (mediaPlayer != null) {
            mediaPlayer.switchAudioTrack();
        }
    }

    @Override
    public void enableTrackSwitching() throws Exception {
        if (mediaPlayer != null) {
            mediaPlayer.enableTrackSwitching();
        }
    }

    @Override
    public void disableTrackSwitching() throws Exception {
        if (mediaPlayer != null) {
            mediaPlayer.disableTrackSwitching();
        }
    }

    @Override
    public void enableAudioEffect() {
        if (mediaPlayer != null) {
            mediaPlayer.enableAudioEffect();
        }
    }

    @Override
    public Object getTrackInfo(int trackType) {
        return mediaPlayer != null ? mediaPlayer.getTrackInfo(trackType) : null;
    }

    @Override
    public Object getInternalPlayer() {
        return mediaPlayer != null ? mediaPlayer.getInternalPlayer() : null;
    }

    @Override
    public Object getPlayerSession() {
        return mediaPlayer != null ? mediaPlayer.getPlayerSession() : null;
    }

    @Override
    public boolean setOptionString(int type, String option) {
        return mediaPlayer != null && mediaPlayer.setOptionString(type, option);
    }

    @Override
    public boolean isLooping() {
        return mediaPlayer != null && mediaPlayer.isLooping();
    }

    @Override
    public void setStreamType(int streamType) {
        if (mediaPlayer != null) {
            mediaPlayer.setStreamType(streamType);
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> params) {
        // Unlike load, this sets no playbackInfo and adds no play-value headers, and
        // seekWhenPrepared keeps its current value.
        this.uri = uri;
        this.headers = params != null ? params : new HashMap<String, String>();
        openVideo();
    }

    @Override
    public void setDataSourceAsync(Context context, Uri uri, Map<String, String> params) {
        // Goes through preloadDataSource, so it does nothing while no player exists.
        preloadDataSource(context, uri, params);
    }

    @Override
    public void setDataSourceSecure(Context context, Uri uri, Map<String, String> params) {
        setDataSource(context, uri, params);
    }

    @Override
    public void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void prepare() {
        if (mediaPlayer != null) {
            mediaPlayer.prepare();
        }
    }

    @Override
    public void setOnPreparedListener(CorePlayer.PreparedListener listener) {
        // Stored in the field that preparedCallback forwards to, not on the core; the other
        // setters below work the same way.
        preparedListener = listener;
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
    }

    @Override
    public void setOnInfoExtendListener(CorePlayer.InfoExtendListener listener) {
        infoExtendListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(CorePlayer.SeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangeListener(CorePlayer.VideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(CorePlayer.BufferingUpdateListener listener) {
        bufferingListener = listener;
    }
}
