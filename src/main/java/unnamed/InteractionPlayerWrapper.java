/*
 * Wraps a single CorePlayer for an interaction video view. It turns load requests into a URI plus
 * a header map, opens that content once a surface exists, and reports the player's events to
 * client listeners. Data flows from load through openUri and openVideo into initPlay, which builds
 * the player, attaches the private callback objects, sets the data source and prepares; onPrepared
 * then applies any pending seek and any start that was requested early. All callbacks and control
 * methods share mCurrentState and mTargetState: the first records what the player has reached, the
 * second what callers asked for, and prepare, buffering-end and surface-resize events use the
 * second to catch up. Release detaches the callbacks, stops the player and keeps its session
 * handle, while recycle and the error path drop the player core as well.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayer.mergeurl.model.MergedUrl;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.youku.opengl.widget.YkGLVideoSurfaceView;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.MediaType;
import com.yunos.tv.player.media.entity.VideoPlaybackInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements InteractionPlayer mostly by delegating to mediaPlayer. That field is null until
 * initPlay succeeds and again after any release or error, so each pass-through method checks it
 * first and returns a neutral value such as false, null, 0, -1 or an empty string when it is
 * absent.
 */
public final class InteractionPlayerWrapper implements InteractionPlayer {

    private static final String LOG_TAG = "InteractionPWrapper";

    /**
     * Read once when the class loads. It gates the verbose header, surface and VPM map logging,
     * separately from SdkLog.isLoggable().
     */
    private static final boolean debugEnabled = DebugConfig2.enabled;
    /**
     * Static, so all instances share it; initPlay sets it just before setDataSource, and it holds
     * the value from the most recent open attempt of any wrapper.
     */
    public static String failReason = null;

    public static boolean useSplitScreen = false;

    public static boolean keepScreenOn = false;

    /**
     * Handle to the underlying player core. It is set from the new player in initPlay, replaced by
     * the player's session in releaseMediaPlayer and cleared by recycle; initPlay reads it
     * together with playerType to decide whether an earlier core can stay.
     */
    private Object playerCoreHandle;
    /**
     * Pending start position in milliseconds. openUri fills it from the datasource_start_time_ms
     * header, and seekTo stores here any seek asked for before state 3; onPrepared then performs
     * that seek, which resets it to 0.
     */
    private int mStartPosMs;

    /**
     * The three flags are set together in onPrepared: all false when the player is a DnaPlayer
     * with suppressCallbacks set, otherwise all true.
     */
    private boolean mCanPause;
    private boolean mCanSeekBack;
    private boolean mCanSeekForward;

    /**
     * Reset to 0 by openUri and by onPrepared, and written to the error log by onError.
     */
    private int mTrayAgainCount;

    /**
     * Last info object from the first-frame-time extended event, kept exactly as delivered
     * whatever its type.
     */
    private Object mFirstFrameInfo;

    /**
     * Updated, together with the two fields below, only by a data-source-state extended event
     * whose extra is 402.
     */
    private long mCurrentDownRatio;

    private long mCurrentVideoBitRate;

    private int mProgressPercent;

    /**
     * Network detail kept from a 301 extended event with extra 411; openVideo clears it for each
     * new open.
     */
    private InfoExtend mNetInfo;

    /**
     * Client listeners set through the setter methods. The core never calls them directly: the
     * private callback objects below handle each event first and then forward it here, so the
     * wrapper's own state is already updated when the client sees the event.
     */
    CorePlayer.CompletionListener completionListener;
    CorePlayer.PreparedListener preparedListener;
    CorePlayer.BufferingUpdateListener bufferingListener;
    CorePlayer.InfoExtendListener infoExtendListener;
    CorePlayer.VideoSizeChangedListener videoSizeListener;
    VideoPlayer.AudioInfoListener audioInfoListener;
    SurfaceHolder.Callback surfaceCallback;
    VideoPlayer.FirstFrameListener firstFrameListener;
    InteractionView.RequestTsListener tsRequestListener;
    CorePlayer.ErrorListener errorListener;
    CorePlayer.InfoListener infoListener;
    CorePlayer.SeekCompleteListener seekCompleteListener;
    PlaylistVideoPlayer.VideoStateChangeListener stateChangeListener;

    /**
     * Parsed description of content that did not arrive as a MergedUrl. load resets it to null
     * first, and initPlay passes its ad value to PlayerFactory, or -1 when it is null.
     */
    private VideoPlaybackInfo playbackInfo;
    private Uri mUri;
    private Map<String, String> mHeaders;

    /**
     * mCurrentState is the stage the player has reached and mTargetState the stage callers asked
     * for. Values used here: 0 after release, 2 while opening, 3 once prepared, 4 after start, 5
     * after pause, 6 on completion or buffering start, and -1 on error. Only setState writes
     * mCurrentState, so the state listener sees each change.
     */
    private int mCurrentState = 0;
    private int mTargetState = 0;

    /**
     * Created lazily by ensurePlayerCore and passed to PlayerFactory; releaseAll is called on it
     * whenever a player is torn down after an error or a core switch.
     */
    private PreloadPlayer playerCoreHolder = null;
    CorePlayer mediaPlayer = null;

    /**
     * Kept so initPlay can apply it to each new player; a setVolume call made before any player
     * exists is therefore not lost.
     */
    private float volume = 1.0f;

    /**
     * Type of the current core: initPlay sets it to soft and recycle clears it. Null means
     * initPlay sees no earlier core to check.
     */
    private AliPlayerType playerType = null;

    // 3 dolby, 4 dolby plus, 0 dts, -1 none
    int audioType = -1;

    /**
     * Built with the constructing thread's looper, so that thread needs one. It carries the
     * initPlay polling retries; release and stopPlayback remove everything queued on it, which
     * ends any polling in progress.
     */
    private Handler handler = new Handler();

    private boolean mNullPausePlayer = false;

    /**
     * When true, getAudioCodec and getDecoderName pass the player's answer through resolveLocalUrl
     * before returning it.
     */
    private boolean needsDecoding = false;
    private boolean muted = false;
    /**
     * True only between onPrepared and the next release, error or initPlay. onCompletion ignores
     * completions that arrive while it is false, and isPreloaded returns it.
     */
    private boolean prepared = false;
    /**
     * Surface built from the TextureView's SurfaceTexture. openVideo waits until it exists, and it
     * is released when the texture is destroyed.
     */
    private Surface videoSurface = null;
    private int renderMode = 1;
    /**
     * Duration cache in milliseconds; -1, or any value of 0 or less, makes getDuration ask the
     * player again. It goes back to -1 whenever a player is opened, released or fails.
     */
    private int cachedDuration = -1;

    /**
     * Both post to the main looper: mainHandler carries the layout requests from openUri, and
     * uiHandler carries surface clears and the delayed prepare task.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Only logs. initPlay schedules it when adLoader is set, and onPrepared, onError and
     * stopPlayback remove it, so it runs only if preparing takes longer than the configured delay.
     */
    private Runnable delayPrepareTask = new Runnable() {
        @Override
        public void run() {
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo(LOG_TAG, " delay prepare start =");
            }
        }
    };

    /**
     * Set true as initPlay begins and false whenever releaseMediaPlayer runs.
     */
    private boolean playerReady = false;

    private int openRetryCount = 0;

    private boolean mInitPlayRetryToSoft = false;

    /**
     * Counts the 100 ms polls initPlay makes while the player core library is still loading.
     */
    private int loadWaitCount = 0;

    /**
     * Records the size the core reports and pushes it to the view when that view is the GL surface
     * class, then forwards the event. A failure in the view's setVideoSize is only logged, so the
     * client still gets the callback.
     */
    CorePlayer.VideoSizeChangedListener videoSizeCallback = new CorePlayer.VideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(Object mp, int width, int height) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug(LOG_TAG, "onVideoSizeChanged" + logTag);
            }
            CorePlayer player = (CorePlayer) mp;
            videoWidth = width;
            videoHeight = height;
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug(LOG_TAG, "onVideoSizeChanged videoSize:(" + videoWidth + "," + videoHeight + ")");
            }
            if (adVideoView.videoView instanceof YkGLVideoSurfaceView) {
                try {
                    adVideoView.videoView.setVideoSize(videoWidth, videoHeight);
                } catch (Exception e) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logWarnWithThrowable(LOG_TAG, "onVideoSizeChanged: " + logTag, e);
                    }
                }
            }
            if (videoSizeListener != null) {
                videoSizeListener.onVideoSizeChanged(player, width, height);
            }
        }
    };

    /**
     * Runs when the core finishes preparing. State 3 is set first so the seekTo and start calls
     * below see isInPlaybackState as true. The client listener runs before mStartPosMs is read, so
     * a seek made by the listener clears the pending position and wins.
     */
    CorePlayer.PreparedListener preparedCallback = new CorePlayer.PreparedListener() {
        @Override
        public void onPrepared(Object mp) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug(LOG_TAG, "onPrepared!" + logTag);
            }
            prepared = true;

            CorePlayer player = (CorePlayer) mp;

            // Preparing has finished, so the delayed prepare notice is no longer due.
            uiHandler.removeCallbacks(delayPrepareTask);

            mTrayAgainCount = 0;

            setState(3);

            // A DnaPlayer with suppressCallbacks set reports that it cannot pause or seek, which
            // matches isInPlaybackState treating such a player as not ready.
            if (mediaPlayer instanceof DnaPlayer) {
                mCanPause = mCanSeekBack = mCanSeekForward = !((DnaPlayer) mediaPlayer).suppressCallbacks;
            } else {
                mCanPause = mCanSeekBack = mCanSeekForward = true;
            }

            // The size getters can throw on some cores; the failure is only logged and the earlier
            // size values stay.
            try {
                videoWidth = player.getVideoWidth();
                videoHeight = player.getVideoHeight();
            } catch (Exception e) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug(LOG_TAG, "error = " + SdkLog.getStackTrace(e));
                }
            }

            if (preparedListener != null) {
                // Passes the wrapper's current player, not the object the core reported.
                preparedListener.onPrepared(mediaPlayer);
            }

            // Example: a load whose datasource_start_time_ms header is 15000 leaves mStartPosMs at
            // 15000, so the prepared player seeks to 15 s here before it starts.
            int seekToPosition = mStartPosMs;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            // A start() made while the player was still opening only set mTargetState to 4; this
            // is where that request takes effect.
            if (mTargetState == 4) {
                start();
            }

            if (SdkLog.isLoggable()) {
                SdkLog.logDebug(LOG_TAG, "onPrepared videoSize:("
                        + videoWidth + ","
                        + videoHeight + ")"
                        + logTag);
            }

        }
    };

    /**
     * Marks the end of playback. Current and target both become 6, so a later surface resize does
     * not restart playback, because the target is no longer 4.
     */
    private CorePlayer.CompletionListener completionCallback = new CorePlayer.CompletionListener() {
        @Override
        public void onCompletion(Object mp) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug(LOG_TAG, "onCompletion" + logTag);
            }

            // A completion with no prepared player is only logged and is not forwarded.
            if (!prepared) {
                SdkLog.logError(LOG_TAG, "onCompletion when not prepared");
                return;
            }

            setState(6);
            mTargetState = 6;

            if (completionListener != null) {
                completionListener.onCompletion(mediaPlayer);
            }
        }
    };

    /**
     * Handles core info codes, updating the state or audioType, then returns whatever the client
     * info listener returns, or false when no listener is set.
     */
    private CorePlayer.InfoListener infoCallback = new CorePlayer.InfoListener() {
        @Override
        public boolean onInfo(Object mp, int what, int extra) {
            boolean derived = true;

            if (OTTPlayer.getInstance().isDebug()) {
                SdkLog.logInfo(LOG_TAG, "media info:what:" + what + ",extra:" + extra);
            }

            // Buffering start uses state 6, the same value as completion; the buffering-end branch
            // below restores the state the caller wanted.
            if (what == OTTPlayer.bufferingStartCode) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo(LOG_TAG, "buffering start");
                }
                setState(6);
            } else if (what == OTTPlayer.bufferingEndCode) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo(LOG_TAG, "buffering end");
                }
                // Clears the last error code, which allows the surface-resize auto start again.
                lastErrorCode = -1;

                // Only a paused or playing target is restored; any other target leaves the state
                // at 6.
                if (mTargetState == 5 || mTargetState == 4) {
                    setState(mTargetState);
                }
            } else if (what == OTTPlayer.videoRenderingStartCode) {
                SdkLog.logError(LOG_TAG, "onRenderingStart");

                // The first-frame-time extended event also fires this listener, so it can be
                // called more than once for one open.
                if (firstFrameListener != null) {
                    firstFrameListener.onFirstFrame();
                }
            } else if (what == 8006) {
                // These three codes set audioType to 1, 2 and 0 and report the same value to the
                // audio listener.
                audioType = 1;
                if (audioInfoListener != null) {
                    audioInfoListener.onAudioInfo(1);
                }
            } else if (what == 8007) {
                audioType = 2;
                if (audioInfoListener != null) {
                    audioInfoListener.onAudioInfo(2);
                }
            } else if (what == 8005) {
                audioType = 0;
                if (audioInfoListener != null) {
                    audioInfoListener.onAudioInfo(0);
                }
            }

            if (infoListener == null || !infoListener.onInfo(mp, what, extra)) {
                derived = false;
            }
            return derived;
        }
    };

    /**
     * Handles every core error, and the errors initPlay raises itself. It tears down the player
     * and the core, records the code and deletes the cache entry for the URI, then lets the client
     * decide. Any non-null error returns true whatever the client returned, so the core always
     * sees it as handled.
     */
    private CorePlayer.ErrorListener errorCallback = new CorePlayer.ErrorListener() {
        @Override
        public boolean onError(PlayerErrorInfo errorInfo) {
            if (errorInfo == null) {
                return false;
            }

            int framework_err = errorInfo.getErrorCode();
            int impl_err = errorInfo.getErrorExtra();
            SdkLog.logError(LOG_TAG, "onError: " + framework_err + "," + impl_err + " mTrayAgainCount=" + mTrayAgainCount + ",url:" + mUri + "," + logTag);

            uiHandler.removeCallbacks(delayPrepareTask);

            cachedDuration = -1;

            SdkLog.logError(LOG_TAG, "onError omx error");

            // The player is released before the client is told, so the client listener sees
            // mediaPlayer as null and has to load the content again to play it.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            // releaseAll on the holder followed by recycle also drops the core handle, so the next
            // initPlay passes a null handle to PlayerFactory.
            if (playerCoreHolder != null) {
                playerCoreHolder.releaseAll();
            }

            recycle();

            SdkLog.logError(LOG_TAG, "onError mPrepared=" + prepared);

            prepared = false;
            lastErrorCode = framework_err;

            // The cache entry keyed by the URI string is deleted on every error.
            if (mUri != null) {
                ClipCacheManager.getInstance();
                ClipCacheManager.deleteFile(mUri.toString());
            }

            PlayerErrorCodes.isH265Error(framework_err, impl_err);
            PlayerErrorCodes.isH265LiteError(framework_err, impl_err);

            boolean onErrorResult = false;
            if (errorListener != null) {
                onErrorResult = errorListener.onError(errorInfo);
            }

            // When the client does not handle the error, both states become -1. For -1004, the
            // code initPlay uses for an IOException, stopPlayback also runs; since the player is
            // already null, it only clears queued callbacks here.
            if (!onErrorResult) {
                setState(-1);
                mTargetState = -1;
                if (-1004 == framework_err) {
                    stopPlayback();
                }
            }

            return true;
        }
    };

    /**
     * errorHandled is reset by openVideo. lastErrorCode keeps the last framework error code; -1
     * means playback or buffering end cleared it, and -1004 blocks the auto start on surface
     * resize.
     */
    private boolean errorHandled = false;
    private int lastErrorCode = 0;
    private String lastMessage = "";

    /**
     * Last network status extra, 411 or 407, from a 301 extended event; openVideo resets it to 0.
     */
    private int netStatusCode = 0;

    private CorePlayer.SeekCompleteListener seekCallback = new CorePlayer.SeekCompleteListener() {
        @Override
        public void onSeekComplete() {
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekComplete();
            }
        }
    };

    /**
     * Handles extended core events, then returns the client's answer, or false when no client
     * listener is set.
     */
    private CorePlayer.InfoExtendListener infoExtendCallback = new CorePlayer.InfoExtendListener() {
        @Override
        public boolean onInfoExtend(Object mp, int what, int extra, Object info) {
            // For data-source state events, extra 402 refreshes the download ratio, bitrate and
            // progress fields, and the TS segment extra is handed to tsRequestListener.
            if (InfoExtend.TYPE_MSG_DATASOURCE_STATE == what) {
                if (info != null && info instanceof InfoExtend) {
                    InfoExtend infoExtend = (InfoExtend) info;
                    if (402 == extra) {
                        mCurrentDownRatio = infoExtend.getCurrentDownRatio();
                        mCurrentVideoBitRate = infoExtend.getCurrentVideoBitRate();
                        mProgressPercent = infoExtend.getProgressPrecent();
                    } else if (InfoExtend.MEDIA_INFO_EXTEND_DATASOURCE_TS_SEGMENT_INFO == extra) {
                        if (tsRequestListener != null) {
                            tsRequestListener.onRequestTs(infoExtend);
                        }
                    } else if (412 == extra) {
                        infoExtend.getAbnormalMainCode();
                    }
                }
            } else if (301 == what) {
                // Only extras 411 and 407 are kept; only 411 carries the InfoExtend stored in
                // mNetInfo.
                if (411 == extra || 407 == extra) {
                    netStatusCode = extra;
                    if (411 == extra && info instanceof InfoExtend) {
                        mNetInfo = (InfoExtend) info;
                        if (SdkLog.isLoggable()) {
                            SdkLog.logDebug(LOG_TAG, "netStatus:" + mNetInfo.getNetServerStatus() + logTag);
                        }
                    }
                }
            } else if (InfoExtend.TYPE_MSG_FIRST_FRAME_TIME == what) {
                // Kept as delivered even when it is not an InfoExtend; the cast below only feeds
                // the debug log.
                mFirstFrameInfo = info;

                InfoExtend infoExt = null;

                if (info instanceof InfoExtend) {
                    infoExt = (InfoExtend) info;
                }

                if (InteractionPlayerWrapper.debugEnabled) {
                    if (infoExt != null) {
                        SdkLog.logDebug(LOG_TAG, "report TYPE_MSG_FIRST_FRAME_TIME map = " + infoExt.getVPMMap());
                    } else {
                        SdkLog.logDebug(LOG_TAG, "report TYPE_MSG_FIRST_FRAME_TIME map = null");
                    }
                }

                if (firstFrameListener != null) {
                    firstFrameListener.onFirstFrame();
                }
            } else if (302 == what) {
                // audioType follows the first flag that is set, checked in order: 3, then 4, then
                // 0. If none is set, audioType keeps its previous value, and the listener is still
                // told that value.
                if (info instanceof InfoExtend) {
                    InfoExtend infoExtend = (InfoExtend) info;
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
            } else if (350 != what && InfoExtend.TYPE_MSG_VPM == what) {
                // Performance map events are only logged, and only when debugEnabled is set.
                InfoExtend infoExt = null;
                if (info instanceof InfoExtend) {
                    infoExt = (InfoExtend) info;
                }
                if (infoExt != null) {
                    HashMap<String, String> mpmSpendMsg = infoExt.getVPMMap();

                    if (InteractionPlayerWrapper.debugEnabled) {
                        if (mpmSpendMsg != null) {
                            SdkLog.logDebug(LOG_TAG, "report interaction TYPE_MSG_VPM map = " + mpmSpendMsg);
                        } else {
                            SdkLog.logDebug(LOG_TAG, "report interaction TYPE_MSG_VPM map = null");
                        }
                    }
                } else if (info instanceof HashMap && InteractionPlayerWrapper.debugEnabled) {
                    if (info != null) {
                        SdkLog.logDebug(LOG_TAG, "report TYPE_MSG_VPM map = " + info);
                    } else {
                        SdkLog.logDebug(LOG_TAG, "report TYPE_MSG_VPM map = null");
                    }
                }
            }

            if (infoExtendListener != null) {
                return infoExtendListener.onInfoExtend(mp, what, extra, info);
            }
            return false;
        }
    };

    /**
     * Forwards buffering progress without touching any state.
     */
    private CorePlayer.BufferingUpdateListener bufferingCallback = new CorePlayer.BufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(Object mp, int percent) {
            if (bufferingListener != null) {
                bufferingListener.onBufferingUpdate(mp, percent);
            }
        }
    };

    /**
     * Drives playback from the TextureView surface life cycle. A new texture creates videoSurface
     * and opens any pending URI, a resize clears the surface and may start playback, and
     * destruction releases the player and forgets the URI.
     */
    TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            int w = width;
            int h = height;
            // The clear is posted rather than run inline, so it happens on the main thread after
            // this callback returns.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    clearSurface(videoSurface, w, h);
                }
            });
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug(LOG_TAG, "onSurfaceTextureSizeChanged() surface : " + surface + ", w = [" + width + "], h = [" + height + "]");
            }

            // Starts only when the caller wants playback (target 4), playback is neither running
            // nor at 6, and the last error is not -1004. Example: after completion both states are
            // 6, so resizing the view does not replay the clip.
            boolean startOnInit = (mTargetState == 4 &&
                    mCurrentState != 6 &&
                    mCurrentState != 4 &&
                    lastErrorCode != -1004);
            if (mediaPlayer != null && startOnInit) {
                start();
            }

        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

            if (SdkLog.isLoggable()) {
                SdkLog.logDebug(LOG_TAG, "onSurfaceTextureAvailable() - surface:" + surface + " width:" + width + " height:" + height);
            }

            // Wraps the texture so the core can render into it; initPlay hands this Surface to the
            // player.
            videoSurface = new Surface(surface);

            // clear the new surface on the main thread
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    clearSurface(videoSurface, width, height);
                }
            });
            // If load stored a URI while no surface existed, openVideo returned early then; this
            // call opens that content now.
            openVideo();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug(LOG_TAG, "surfaceDestroyed() surface : " + surface);
            }

            // release(true) also clears the target, so nothing restarts when a new texture
            // arrives. The player is released before the Surface it draws into.
            release(true);
            if (videoSurface != null) {
                videoSurface.release();
                videoSurface = null;
            }

            // With the URI forgotten, a later onSurfaceTextureAvailable does not reopen this
            // content; load has to be called again.
            mUri = null;

            // Returning true tells TextureView that no more rendering will happen into this
            // SurfaceTexture and that the view may release it.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug(LOG_TAG, "onSurfaceTextureUpdated() surface : " + surface);
            }

        }
    };

    /**
     * Last position read by getCurrentPosition.
     */
    private int cachedPosition = 0;

    /**
     * When non-null, initPlay schedules delayPrepareTask before preparing.
     */
    private PrepareListener adLoader = null;
    private Context context;
    private InteractionViewImpl adVideoView;
    private int defaultTarget;
    private boolean isInteraction;
    private String logTag;
    private Parcel parcel;
    /**
     * Last video size from the prepared player or a size-change event; 0 until one of them
     * arrives.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Binds the wrapper to one interaction view. It throws NullPointerException when the view is
     * null, so every constructed wrapper has a non-null adVideoView and hasAdView always returns
     * true.
     */
    public InteractionPlayerWrapper(Context ctx, InteractionViewImpl adDnaVideo) {
        context = ctx;
        adVideoView = adDnaVideo;
        defaultTarget = 7;
        isInteraction = true;
        // Added to log lines and to toString so that messages from several wrappers can be told
        // apart.
        logTag = " ,hashcode=" + hashCode();

        if (adDnaVideo == null) {
            throw new NullPointerException();
        }

        if (SdkLog.isLoggable()) {
            SdkLog.logDebug(LOG_TAG, "initVideoView" + logTag);
        }

        parcel = Parcel.obtain();
        parcel.writeInt(100);
        parcel.writeInt(30000);

        videoWidth = 0;
        videoHeight = 0;
        // Starts idle with no target; setState also notifies stateChangeListener if one is already
        // set.
        setState(0);
        mTargetState = 0;

        if (adVideoView != null && adVideoView.videoView != null) {
            // Places the view's surface above other surface views in the window but still behind
            // the window itself, then clears it. Before layout the view's width and height can be
            // 0, and clearSurface then does nothing.
            adVideoView.videoView.setZOrderMediaOverlay(true);
            clearSurface(getSurfaceView().getHolder().getSurface(), getSurfaceView().getWidth(), getSurfaceView().getHeight());
        }
    }

    /**
     * Returns true only when Gson parses the text without throwing; null or empty text returns
     * false without being parsed.
     */
    private static boolean isValidJson(String value) {
        boolean valid = false;
        if (!TextUtils.isEmpty(value)) {
            try {
                JsonParser parser = new JsonParser();
                parser.parse(value);
                valid = true;
            } catch (Exception e) {
            }
        }
        return valid;
    }

    /**
     * Accepts a JsonObject, an existing VideoPlaybackInfo or a JSON string. Any other type,
     * invalid JSON or a failing constructor gives null, which load treats as invalid input.
     */
    private static VideoPlaybackInfo toPlaybackInfo(Object info) {
        VideoPlaybackInfo jvideo = null;
        try {
            if (info instanceof JsonObject) {
                jvideo = new VideoPlaybackInfo((JsonObject) info);
            } else if (info instanceof VideoPlaybackInfo) {
                jvideo = (VideoPlaybackInfo) info;
            } else if (info instanceof String && isValidJson((String) info)) {
                jvideo = new VideoPlaybackInfo((String) info);
            }
        } catch (Exception e) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn(LOG_TAG, SdkLog.getStackTrace(e));
            }
        }
        return jvideo;
    }

    /**
     * Handles two input shapes. A MergedUrl is opened directly with its own headers; anything else
     * is parsed into a VideoPlaybackInfo whose fields become data-source headers. A non-null
     * headers map passed in is filled in place, so the caller's map gains these entries.
     */
    @Override
    public void load(Object info, Map<String, String> headers) {
        if (OTTPlayer.getInstance().isDebug()) {
            SdkLog.logDebug(LOG_TAG, "setVideoInfo params=" + info);
        }
        playbackInfo = null;
        if (info instanceof MergedUrl) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug(LOG_TAG, "setVideoInfo() called with: params = [" + info + "]" + logTag);
            }
            MergedUrl mergedUrl = (MergedUrl) info;
            String url = mergedUrl.getUrl();
            TextUtils.isEmpty(url);
            Uri uri = Uri.parse(url);

            if (debugEnabled && SdkLog.isLoggable()) {
                SdkLog.logDebug(LOG_TAG, "getUri(url) url=" + url + " return " + uri + logTag);
            }
            openUri(uri, mergedUrl.getHeaders());
        } else {
            try {
                // With no surface yet, the view is made visible; any error doing so is printed and
                // loading continues.
                if ((videoSurface == null) && (getSurfaceView() != null)) {
                    getSurfaceView().setVisibility(View.VISIBLE);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            VideoPlaybackInfo adoVideo = toPlaybackInfo(info);
            if (adoVideo != null && adoVideo.getUri() != null) {
                if (hasAdView()) {
                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug(LOG_TAG, "getCubicRenderMode vrMode=69632");
                    }
                    // Set to 69632 whenever a view is present, which the constructor guarantees.
                    renderMode = 69632;
                }

                playbackInfo = adoVideo;

                // A new map is used when none was given, so the header steps below always have a
                // map to fill.
                if (headers == null) {
                    headers = new HashMap<String, String>();
                }
                // An ad first takes the entries from getPlayerHeader, then the built data-source
                // headers, and finally loses datasource_start_time_ms. openUri therefore leaves
                // mStartPosMs at 0, and an ad starts from its beginning. adHeaders is the same map
                // as headers, so openUri sees all of this.
                if (adoVideo.isAd()) {
                    if (adoVideo != null && adoVideo.getUri() != null) {
                        Map<String, String> adHeaders;
                        if (headers == null) {
                            adHeaders = new HashMap<String, String>();
                        } else {
                            adHeaders = headers;
                        }
                        adHeaders.putAll(adoVideo.getPlayerHeader());
                        buildDataSourceHeaders(adoVideo, adHeaders);
                        adHeaders.remove("datasource_start_time_ms");
                    }
                } else {
                    buildDataSourceHeaders(adoVideo, headers);
                }
                // Opens with the same map the header steps just filled.
                openUri(adoVideo.getUri(), headers);
            } else {
                if (SdkLog.isLoggable()) {
                    SdkLog.logWarn(LOG_TAG, "invalid adoVideo! adoVideo is null or uri is null");
                }
            }
        }
    }

    /**
     * Stored first so that a player created later gets the same volume.
     */
    @Override
    public void setVolume(float v) {
        if (SdkLog.isLoggable()) {
            SdkLog.logInfo(LOG_TAG, " set voluem: " + v);
        }
        this.volume = v;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(v);
        }
    }

    /**
     * Fills the given map in place and also returns it. A null map is replaced by a new one, and a
     * missing info or URI returns null with no changes. Text values go in only when non-empty and
     * live values only when above 0, while definition is always written. Example: a backup_uri
     * already in the map is copied into both datasource_url_second and m3u8_request_url_backup.
     */
    private Map<String, String> buildDataSourceHeaders(VideoPlaybackInfo dnaVideo, Map<String, String> headers) {
        if (dnaVideo == null || dnaVideo.getUri() == null) {
            return null;
        }

        if (headers == null) {
            headers = new HashMap<String, String>();
        }

        dnaVideo.getSeekToPos();
        // Player headers go in first, so the entries below override any key they share.
        headers.putAll(dnaVideo.getPlayerHeader());
        if (!TextUtils.isEmpty(dnaVideo.getVideoId())) {
            headers.put("video-id", dnaVideo.getVideoId());
        }
        if (!TextUtils.isEmpty(dnaVideo.getVideoName())) {
            headers.put("video-name", dnaVideo.getVideoName());
        }
        if (!TextUtils.isEmpty(dnaVideo.getVideoQuality())) {
            headers.put("video-quality", dnaVideo.getVideoQuality());
        }
        if (!TextUtils.isEmpty(dnaVideo.getVideoLowQuality())) {
            headers.put("video-low-url", dnaVideo.getVideoLowQuality());
        }
        if (!TextUtils.isEmpty(dnaVideo.getBufferStartTimeout())) {
            headers.put("datasource_bufferstart_timeout_ms", dnaVideo.getBufferStartTimeout());
        }
        if (!TextUtils.isEmpty(dnaVideo.getSysBufferStartTimeout())) {
            headers.put("datasource_sys_bufferstart_timeout_ms", dnaVideo.getSysBufferStartTimeout());
        }
        if (!TextUtils.isEmpty(dnaVideo.getAudioType())) {
            headers.put("audio_type", dnaVideo.getAudioType());
        }
        headers.put("definition", String.valueOf(dnaVideo.getVideoDefinition()));

        String urlSecond = headers.get("backup_uri");
        if (!TextUtils.isEmpty(urlSecond)) {
            headers.put("datasource_url_second", urlSecond);
            headers.put("m3u8_request_url_backup", urlSecond);
        }

        if (!TextUtils.isEmpty(dnaVideo.getVideoType())) {
            headers.put("video_type", dnaVideo.getVideoType());
        }
        if (dnaVideo.getLiveType() > 0) {
            headers.put("datasource_live_type", String.valueOf(dnaVideo.getLiveType()));
        }
        if (dnaVideo.getLiveDelay() > 0) {
            headers.put("datasource_live_delay", String.valueOf(dnaVideo.getLiveDelay()));
        }
        if (dnaVideo.getLiveDelayMax() > 0) {
            headers.put("datasource_live_delay_max", String.valueOf(dnaVideo.getLiveDelayMax()));
        }

        if (DebugConfig2.enabled && SdkLog.isLoggable()) {
            SdkLog.logDebug(LOG_TAG, "getDataSourceHeaders headers=" + headers.toString() + logTag);
        }
        return headers;
    }

    /**
     * Stores the URI and headers, adds two fixed decoder entries and reads the start position. It
     * then opens the video and asks the view to lay out again on the main thread.
     */
    private void openUri(Uri uri, Map<String, String> headers) {
        mTrayAgainCount = 0;
        mUri = uri;
        mHeaders = headers;
        if (mHeaders == null) {
            mHeaders = new HashMap<String, String>();
        }
        if (mHeaders != null) {
            // These two entries are written on every open and replace any value the caller
            // supplied.
            mHeaders.put("force use soft/hw decoder", "0");
            mHeaders.put("sourcer disable audio track", "1");
        }

        // Reset before parsing, so a missing or bad start time means playback from 0. Example:
        // "15000" gives 15000; "1.5" fails isDigitsOnly and leaves 0; a digits-only value too
        // large for an int throws inside valueOf, is caught, and also leaves 0.
        mStartPosMs = 0;
        if (headers != null) {
            String startTime = headers.get("datasource_start_time_ms");
            try {
                if (!TextUtils.isEmpty(startTime) && TextUtils.isDigitsOnly(startTime)) {
                    mStartPosMs = Integer.valueOf(startTime);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }
        openVideo();
        // View calls have to run on the main thread, so from any other thread the request is
        // posted to mainHandler instead.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getSurfaceView() != null) {
                getSurfaceView().requestLayout();
                getSurfaceView().invalidate();
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getSurfaceView() != null) {
                        getSurfaceView().requestLayout();
                        getSurfaceView().invalidate();
                    }
                }
            });
        }
    }

    /**
     * Cancels the pending prepare notice and any initPlay polls. Only if a player exists does it
     * release that player, clear the view's hold and return both states to 0. Exceptions are
     * logged, not thrown.
     */
    public void stopPlayback() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug(LOG_TAG, "start stop mediaPlayer!" + logTag);
        }

        if (SdkLog.isLoggable()) {
            SdkLog.logDebug(LOG_TAG, "smoothStopPlayback() called with: flag = [" + false + "]" + logTag);
        }
        try {
            uiHandler.removeCallbacks(delayPrepareTask);
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (mediaPlayer != null) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug(LOG_TAG, "smoothStopPlayback: release " + logTag);
                }
                releaseMediaPlayer();
                if (adVideoView != null) {
                    adVideoView.setHeld(false);
                }
                setState(0);
                mTargetState = 0;
            }
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug(LOG_TAG, "finish stop mediaPlayer!" + logTag);
            }
        } catch (Exception e) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarnWithThrowable(LOG_TAG, "stopPlayback: " + logTag, e);
            }
        }
    }

    /**
     * Needs both a URI and, because a view is always present, a surface. If either is missing it
     * returns and waits for the other; load and onSurfaceTextureAvailable each call it, so
     * whichever comes second opens the content.
     */
    protected void openVideo() {

        if (mUri == null) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarn(LOG_TAG, "openVideo: mUri==null" + logTag);
            }
            return;
        } else {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug(LOG_TAG, "openVideo: uri=" + mUri + logTag);
            }
        }

        if ((videoSurface == null) && hasAdView()) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug(LOG_TAG, "openVideo: VR return, mVideoSurface == null" + logTag);
            }
            return;
        }
        // Clears the surface before the new content draws into it.
        if (getSurfaceView() != null) {
            clearSurface(videoSurface, getSurfaceView().getWidth(), getSurfaceView().getHeight());
        }
        // The per-open error and network fields are reset so values from the previous content do
        // not carry over.
        errorHandled = false;
        lastErrorCode = 0;
        netStatusCode = 0;
        mNetInfo = null;
        // release(false) tears down any old player but keeps mTargetState, so a start() requested
        // before the surface existed still takes effect in onPrepared.
        release(false);
        setState(2);
        openRetryCount = 0;
        initPlay();
    }

    /**
     * Creates the preload holder once, with the soft core type, and keeps it for later opens.
     */
    private void ensurePlayerCore() {
        if (playerCoreHolder == null) {
            playerCoreHolder = new PreloadPlayer();
            playerCoreHolder.playerType = AliPlayerType.AliPlayerType_Soft;
        }
        SdkLog.logError(LOG_TAG, "2 mPlayerCore is " + playerCoreHandle + " mMediaPlayer : " + mediaPlayer);
    }

    /**
     * Creates and prepares a player for mUri. The cloud switch player_init_before_release decides
     * whether the core holder is made before or after the core-state checks. If the core library
     * is not loaded yet, this method posts itself again every 100 ms until the wait budget runs
     * out, and then continues anyway. Any exception while creating or opening ends in
     * errorCallback, which releases everything.
     */
    private void initPlay() {

        if (OTTPlayer.getInstance().isDebug()) {
            new Exception();
        }

        cachedDuration = -1;
        boolean initBeforeRelease = CloudPlayerConfig.getInstance().isTsProxy("player_init_before_release", 1, false);

        playerReady = true;

        if (initBeforeRelease) {
            ensurePlayerCore();
        }

        if (SdkLog.isLoggable()) {
            SdkLog.logDebug(LOG_TAG, "initPlay mInitPlayRetryToSoft=" + mInitPlayRetryToSoft);
        }

        // An earlier core is kept only if it is soft; any other type is released with its player
        // and recycled, because this method always creates a soft player.
        if (playerCoreHandle != null && playerType != null) {
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo(LOG_TAG, "init play need type=" + OttAbilityManager.getInstance().getAliPlayerType());
            }

            if (hasAdView() && playerType != AliPlayerType.AliPlayerType_Soft) {
                needsDecoding = false;
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo(LOG_TAG, "init play need switch player core, should release and recycle");
                }
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                if (playerCoreHolder != null) {
                    playerCoreHolder.releaseAll();
                }
                recycle();
            }
        }

        openRetryCount = 0;

        if (SdkLog.isLoggable()) {
            SdkLog.logDebug(LOG_TAG, "initPlay hasLoadSuccess=" + PlayerCoreState.getInstance().coreAvailable + " hasLoadFinish=" + PlayerCoreState.getInstance().coreLoaded + " hasRecycleAfterLoad=" + PlayerCoreState.getInstance().released);
        }

        // When the core library is available and has not been marked released, a non-soft player
        // that is still held is torn down as well.
        if (PlayerCoreState.getInstance().coreAvailable) {
            if (hasAdView() && !PlayerCoreState.getInstance().released
                    && mediaPlayer != null && mediaPlayer.getPlayerType() != MediaPlayer.Type.SOFT_PLAYER) {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                if (playerCoreHolder != null) {
                    playerCoreHolder.releaseAll();
                }

                recycle();
            }

        } else if (!PlayerCoreState.getInstance().coreLoaded) {
            if (OTTPlayer.getInstance().isDebug()) {
                DebugConfig2.getSwitch("debug.so.load.block", false);
            }

            if (SdkLog.isLoggable()) {
                SdkLog.logDebug(LOG_TAG, "forceLoadDnaSo=true");
            }

            // wait for the player library to finish loading, polling every 100 ms
            if (loadWaitCount * 100 <= OttGlobal.releaseMaxMs) {
                // Example: if OttGlobal.releaseMaxMs were 1000, polls would run while
                // loadWaitCount is 0 through 10, which is up to 11 retries over about 1.1 s.
                loadWaitCount++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initPlay();
                    }
                }, 100L);
                return;
            }
        }

        // With the switch off, the holder is made only now, after the checks above.
        if (!initBeforeRelease) {
            ensurePlayerCore();
        }

        try {
            long started = SystemClock.elapsedRealtime();
            // Every player created here uses the soft core type.
            AliPlayerType type = AliPlayerType.AliPlayerType_Soft;

            if (playbackInfo != null) {
                // Passes the saved core handle, which is null after recycle. The ad value comes
                // from playbackInfo, or is -1 when load took the MergedUrl path.
                mediaPlayer = PlayerFactory.createPlayer(context.getApplicationContext(), playerCoreHandle, playbackInfo.getAdIntValue(), playerCoreHolder, type);
            } else {
                mediaPlayer = PlayerFactory.createPlayer(context.getApplicationContext(), playerCoreHandle, -1, playerCoreHolder, type);
            }
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug(LOG_TAG, "initPlay create player =" + (SystemClock.elapsedRealtime() - started) + " mPlayerCore =" + playerCoreHandle);
            }
            // The new player's core becomes the handle that later reuse checks and recycle work
            // on.
            playerCoreHandle = mediaPlayer.getInternalPlayer();
            playerType = type;

            // The wrapper's own callbacks are attached, not the client's; release detaches all
            // eight before the player goes away.
            if (mediaPlayer != null) {
                mediaPlayer.setOnPreparedListener(preparedCallback);
                mediaPlayer.setOnVideoSizeChangeListener(videoSizeCallback);
                mediaPlayer.setOnCompletionListener(completionCallback);
                mediaPlayer.setOnErrorListener(errorCallback);
                mediaPlayer.setOnInfoListener(infoCallback);
                mediaPlayer.setOnInfoExtendListener(infoExtendCallback);
                mediaPlayer.setOnBufferingUpdateListener(bufferingCallback);
                mediaPlayer.setOnSeekCompleteListener(seekCallback);
            }

            if (debugEnabled && SdkLog.isLoggable()) {
                SdkLog.logDebug(LOG_TAG, "openVideo() called mHeaders=" + mHeaders + logTag);
            }

            failReason = "fail_interaction";

            mediaPlayer.setDataSource(context, mUri, mHeaders);
            if (debugEnabled && SdkLog.isLoggable()) {
                SdkLog.logDebug(LOG_TAG, "AdDnaVideoImpl : " + logTag + " vr surfaceview : " + videoSurface);
            }
            // Renders into the texture surface; openVideo makes sure it is non-null, since a view
            // is always present.
            mediaPlayer.setSurface(videoSurface);
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug(LOG_TAG, "openVideo: mCubicRenderMode=" + renderMode + logTag);
            }
            mediaPlayer.setStreamType(AudioManager.STREAM_MUSIC);

            if (mediaPlayer == null) {
                SdkLog.logError(LOG_TAG, "MediaPlayer=null after setDisplay");
                return;
            }

            // Applies the stored volume to this new player.
            mediaPlayer.setVolume(volume);

            // Cleared before prepare so that a completion arriving before onPrepared is ignored.
            prepared = false;
            if (adLoader != null) {

                uiHandler.removeCallbacks(delayPrepareTask);
                // The delay comes from the cloud config key ott_prepare_delay_time, 2000 ms by
                // default; onPrepared cancels the task if preparing finishes first.
                long delayTime = CloudPlayerConfig.getInstance().getConfigLongValue("ott_prepare_delay_time", 2000L);

                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo(LOG_TAG, " loading delay delay time: " + delayTime);
                }

                uiHandler.postDelayed(delayPrepareTask, delayTime);
            }
            mediaPlayer.prepare();

        } catch (IOException ex) {
            // An IOException is reported as -1004, so when the client does not handle it, onError
            // also calls stopPlayback.
            if (SdkLog.isLoggable()) {
                SdkLog.logWarnWithThrowable(LOG_TAG, "Unable to open content: " + mUri + logTag, ex);
            }

            if (playerCoreHolder != null) {
                playerCoreHolder.releaseAll();
            }

            setState(-1);
            mTargetState = -1;

            // The state is set to -1 before onError, which sets it again and adds release, recycle
            // and the client notification.
            errorCallback.onError(
                    ErrorInfoFactory.createErrorInfo(
                            MediaType.FROM_YOUKU,
                            ErrorType.DNA_PLAYER_ERROR, -1004, 0));
        } catch (IllegalArgumentException ex) {
            // An invalid argument, like any other exception below, is reported as code 1 with the
            // same teardown.
            if (SdkLog.isLoggable()) {
                SdkLog.logWarnWithThrowable(LOG_TAG, "Unable to open content: " + mUri + logTag, ex);
            }

            if (playerCoreHolder != null) {
                playerCoreHolder.releaseAll();
            }

            recycle();

            setState(-1);
            mTargetState = -1;

            errorCallback.onError(
                    ErrorInfoFactory.createErrorInfo(
                            MediaType.FROM_YOUKU,
                            ErrorType.DNA_PLAYER_ERROR, 1, 0));

        } catch (Exception ex) {
            if (SdkLog.isLoggable()) {
                SdkLog.logWarnWithThrowable(LOG_TAG, "Unable to open content: " + mUri + logTag, ex);
            }

            if (playerCoreHolder != null) {
                playerCoreHolder.releaseAll();
            }

            recycle();

            setState(-1);
            mTargetState = -1;

            errorCallback.onError(
                    ErrorInfoFactory.createErrorInfo(
                            MediaType.FROM_YOUKU,
                            ErrorType.DNA_PLAYER_ERROR, 1, 0));
        }
    }

    /**
     * Always true for a constructed wrapper, since the constructor rejects a null view.
     */
    private boolean hasAdView() {

        return adVideoView != null;

    }

    @Override
    public void setOnVideoSizeChangeListener(CorePlayer.VideoSizeChangedListener onVideoSizeChangedListener) {
        videoSizeListener = onVideoSizeChangedListener;
    }

    @Override
    public void setOnInfoExtendListener(CorePlayer.InfoExtendListener onInfoExtendListener) {
        infoExtendListener = onInfoExtendListener;
    }

    /**
     * Null when no player exists.
     */
    @Override
    public Object getTrackInfo(int flag) {
        if (mediaPlayer != null) {
            return mediaPlayer.getTrackInfo(flag);
        }
        return null;
    }

    @Override
    public void setOnBufferingUpdateListener(CorePlayer.BufferingUpdateListener onBufferingUpdateListener) {
        bufferingListener = onBufferingUpdateListener;
    }

    @Override
    public void setOnPreparedListener(CorePlayer.PreparedListener onPreparedListener) {
        preparedListener = onPreparedListener;
    }

    @Override
    public void setOnCompletionListener(CorePlayer.CompletionListener onCompletionListener) {
        completionListener = onCompletionListener;
    }

    @Override
    public void setOnErrorListener(CorePlayer.ErrorListener onErrorListener) {
        errorListener = onErrorListener;
    }

    @Override
    public void setOnInfoListener(CorePlayer.InfoListener onInfoListener) {
        infoListener = onInfoListener;
    }

    @Override
    public void setOnSeekCompleteListener(CorePlayer.SeekCompleteListener onSeekCompleteListener) {
        seekCompleteListener = onSeekCompleteListener;
    }

    /**
     * The view's SurfaceView, or null if the view holds none.
     */
    public SurfaceView getSurfaceView() {
        return adVideoView == null ? null : adVideoView.videoView;
    }

    // clear surface to transparent
    public static void clearSurface(Surface surface, int width, int height) {
        // Does nothing for a null or invalid surface, or when either size is 0 or less. Any
        // failure, such as a lock that throws, is printed and swallowed, so callers never see it.
        try {
            if (surface != null && surface.isValid()) {


                if (width > 0 && height > 0) {
                    // Locks only the rectangle of the given size from the top-left corner, and
                    // posts it back after drawing.
                    Rect rect = new Rect(0, 0, width, height);
                    Canvas canvas = surface.lockCanvas(rect);
                    canvas.drawARGB(0, 0, 0, 0);
                    surface.unlockCanvasAndPost(canvas);

                    if (SdkLog.isLoggable()) {
                        SdkLog.logDebug(LOG_TAG, "clearSurfaceData() called with: "
                                + "surface = ["
                                + surface
                                + "], width = ["
                                + width
                                + "], height = ["
                                + height
                                + "]");
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /*
     * release the media player in any states
     *
     * @param cleartargetstate do clear the target state or not
     */
    final void release(boolean cleartargetstate) {
        // Releases the player in any state and then sets state 0. Queued handler work goes first,
        // so no initPlay poll can create a player afterwards. Every callback is detached next, so
        // late core events cannot change this wrapper's state. audioType returns to -1.
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug(LOG_TAG, "release() called with: clearTargetState = ["
                    + cleartargetstate
                    + "], mMediaPlayer= ["
                    + mediaPlayer
                    + "]"
                    + logTag);
        }
        handler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            // Detached before stopping, so events the player emits while it shuts down do not
            // reach this wrapper's callbacks.
            mediaPlayer.setOnBufferingUpdateListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnInfoExtendListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnSeekCompleteListener(null);
            mediaPlayer.setOnVideoSizeChangeListener(null);
        }

        releaseMediaPlayer();
        setState(0);
        // openVideo passes false to keep a start requested earlier; the public release paths pass
        // true.
        if (cleartargetstate) {
            mTargetState = 0;
        }
        audioType = -1;
    }

    /**
     * Stops, resets and releases the player, then keeps its session as the core handle, which the
     * next initPlay passes back to the factory. Any throwable is logged, and the player is dropped
     * either way.
     */
    private void releaseMediaPlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            SdkLog.logDebug(LOG_TAG, "releaseMediaPlayer mIsInteraction=" + isInteraction);
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();

                playerCoreHandle = mediaPlayer.getPlayerSession();
            } catch (Throwable throwable) {
                SdkLog.logDebug(LOG_TAG, "releaseMediaPlayer error", throwable);
            }

            mediaPlayer = null;
            cachedDuration = -1;
        }

        playerReady = false;
    }

    /**
     * Starts at once only in a playback state. Otherwise it just records target 4, which
     * onPrepared or a surface resize applies later.
     */
    @Override
    public void start() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug(LOG_TAG, "start isInPlaybackState:" + isInPlaybackState()
                    + ",state:" + mCurrentState + logTag);
        }
        if (isInPlaybackState()) {
            mediaPlayer.start();
            setState(4);
        } else {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug(LOG_TAG, "start isInPlaybackState:" + isInPlaybackState()
                        + ", mVideoSurface : " + videoSurface);
            }
        }
        mTargetState = 4;
    }

    /**
     * Pauses only a playing player, but always records target 5. State 6 is left unchanged, so a
     * buffering end later restores 5, while after completion the state stays 6.
     */
    @Override
    public void pause() {
        final boolean _isInPlaybackState = isInPlaybackState();
        final boolean _isPlaying = mediaPlayer == null ? false : mediaPlayer.isPlaying();
        if (SdkLog.isLoggable()) {
            SdkLog.logInfo(LOG_TAG, "pause():" +
                    " isInPlaybackState:" + _isInPlaybackState +
                    ", isPlaying:" + _isPlaying
                    + logTag);
        }
        if (_isInPlaybackState) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            if (mCurrentState != 6) {
                setState(5);
            }

        }
        mTargetState = 5;
    }

    /**
     * Stops the player without changing either state field.
     */
    @Override
    public void stop() throws IllegalStateException {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    @Override
    public boolean canPause() {
        return mediaPlayer != null ? mediaPlayer.canPause() : false;
    }

    /**
     * When a preload holder exists but PreloadPlayer reports that preloading is not supported, the
     * request is only logged and dropped. Otherwise it goes to the player, if one exists.
     */
    @Override
    public void setDataSourceAsync(Context context, Uri uri, Map<String, String> headers) throws Exception {

        if (playerCoreHolder != null && !PreloadPlayer.canPreload()) {
            SdkLog.logError(LOG_TAG, "preLoad data source , but is not support preload interface ");
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.setDataSourceAsync(context, uri, headers);
            }
        }
    }

    @Override
    public void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.resume();
        }
    }

    @Override
    public boolean isSeekable() {
        return mediaPlayer != null ? mediaPlayer.isSeekable() : false;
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

    /**
     * Returns -1 outside a playback state or on error. A positive cached value is returned without
     * asking the player; a result of 0 or less is stored but asked for again next time. Example: a
     * player reporting 0 is queried on every call.
     */
    @Override
    public int getDuration() {
        int ret = -1;
        if (isInPlaybackState()) {
            try {
                if (cachedDuration > 0) {
                    ret = cachedDuration;
                } else {
                    ret = mediaPlayer.getDuration();
                    cachedDuration = ret;
                    SdkLog.logError(LOG_TAG, "getDuration mMediaPlayer=" + mediaPlayer
                            + ", curDuration=" + cachedDuration);
                }
            } catch (Exception e) {
                SdkLog.logError(LOG_TAG, "getDuration error" + logTag);
            }
        }
        return ret;
    }

    @Override
    public void reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    /**
     * Every state change reaches stateChangeListener, including the repeated setState(0) from
     * release.
     */
    public void setState(int state) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug(LOG_TAG, "state:" + state
                    + logTag);
        }

        mCurrentState = state;
        // Reaching state 4 clears lastErrorCode to -1, which lifts the -1004 block on the
        // surface-resize auto start.
        if (mCurrentState == 4) {
            lastErrorCode = -1;
        }

        if (stateChangeListener != null) {
            stateChangeListener.onStateChange(state);
        }
    }

    /**
     * Returns 0 outside a playback state, without touching cachedPosition.
     */
    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            cachedPosition = mediaPlayer.getCurrentPosition();
            return cachedPosition;
        } else {
            return 0;
        }
    }

    /**
     * Seeks only in a playback state at state 3 or later; earlier requests are saved in
     * mStartPosMs and carried out by onPrepared. Example: seekTo(5000) while opening (state 2)
     * stores 5000, and the prepared player then seeks to 5 s.
     */
    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState() && mCurrentState >= 3) {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug(LOG_TAG, "invoke seek:" + msec + logTag);
            }
            mediaPlayer.seekTo(msec);
            mStartPosMs = 0;
        } else {
            mStartPosMs = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /**
     * A playback state means a player exists and the state is none of -1, 0 and 2. A DnaPlayer
     * with suppressCallbacks set never counts, so start, seek and the getters treat it as not
     * ready.
     */
    public boolean isInPlaybackState() {
        boolean inPlaybackState = false;
        if (mediaPlayer instanceof DnaPlayer && ((DnaPlayer) mediaPlayer).suppressCallbacks) {
            inPlaybackState = false;
        } else {
            inPlaybackState = (mediaPlayer != null)
                    && (mCurrentState != -1)
                    && (mCurrentState != 0)
                    && (mCurrentState != 2);
        }
        return inPlaybackState;
    }

    @Override
    public boolean isLooping() {
        return mediaPlayer != null && mediaPlayer.isLooping();
    }

    @Override
    public void enableAudioEffect() {
        if (mediaPlayer != null) {
            mediaPlayer.enableAudioEffect();
        }
    }

    /**
     * Whether the player is prepared, so a start plays at once.
     */
    @Override
    public boolean isPreloaded() {
        return prepared;
    }

    /**
     * This player never holds its stream over a stop.
     */
    public boolean isHolding() {
        return false;
    }

    /**
     * Same as release(true).
     */
    public void cancelHold() {
        release(true);
    }

    /**
     * Only a DnaPlayer receives this call; with any other player it does nothing.
     */
    public void cancelPreloadDataSource() {
        if (mediaPlayer instanceof DnaPlayer) {
            ((DnaPlayer) mediaPlayer).cancelPreloadDataSource();
        }
    }

    /**
     * Stops and releases the player.
     */
    @Override
    public void stopAndRelease() {
        release(true);
    }

    @Override
    public void setFirstFrameListener(VideoPlayer.FirstFrameListener firstFrameListener) {
        this.firstFrameListener = firstFrameListener;
    }

    @Override
    public void switchAudioTrack() throws Exception {
        if (mediaPlayer != null) {
            mediaPlayer.switchAudioTrack();
        }
    }

    /**
     * With a player, reports that player's type. Without one, it predicts: the debug switch forces
     * the system player; otherwise the ability manager's Android type maps to system, soft to
     * soft, and anything else to the DNA player.
     */
    @Override
    public MediaPlayer.Type getPlayerType() {
        MediaPlayer.Type ret = null;
        if (mediaPlayer != null) {
            ret = mediaPlayer.getPlayerType();
        } else {
            MediaPlayer.Type type = MediaPlayer.Type.SYSTEM_PLAYER;
            boolean debugForced = DebugConfig2.getSwitch("debug.ottsdk.sys_player", false);
            if (debugForced) {
                ret = MediaPlayer.Type.SYSTEM_PLAYER;
                return ret;
            }

            AliPlayerType t = OttAbilityManager.getInstance().getAliPlayerType();
            if (t == AliPlayerType.AliPlayerType_Android) {
                ret = MediaPlayer.Type.SYSTEM_PLAYER;
            } else if (t == AliPlayerType.AliPlayerType_Soft) {
                ret = MediaPlayer.Type.SOFT_PLAYER;
            } else {
                ret = MediaPlayer.Type.DNA_PLAYER;
            }
        }
        return ret;
    }

    /**
     * Recycles the core when it is an AliPlayer, then forgets the handle and the type. If the core
     * library is available, it also marks the core released in PlayerCoreState, which later
     * initPlay checks read.
     */
    public void recycle() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug(LOG_TAG, "recycle mPlayerCore=" + playerCoreHandle);
        }
        if (playerCoreHandle != null && playerCoreHandle instanceof AliPlayer) {
            ((AliPlayer) playerCoreHandle).recycle();
        }

        playerCoreHandle = null;
        playerType = null;
        if (PlayerCoreState.getInstance().coreAvailable) {
            PlayerCoreState.getInstance().released = true;
        }
    }

    /**
     * Reads datasource_start_time_ms like openUri does, but keeps the old mStartPosMs when the
     * header is missing or invalid. The source is forwarded only to a hardware-decoding player.
     */
    @Override
    public void setDataSourceSecure(Context context, Uri uri, Map<String, String> headers) throws Exception {

        if (headers != null) {
            String startTime = headers.get("datasource_start_time_ms");
            try {
                if (!TextUtils.isEmpty(startTime) && TextUtils.isDigitsOnly(startTime)) {
                    mStartPosMs = Integer.valueOf(startTime);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        if (mediaPlayer != null && mediaPlayer.isHardwareDecoding()) {
            mediaPlayer.setDataSourceSecure(this.context, uri, headers);
        }
    }

    @Override
    public boolean isHardwareDecoding() {
        return mediaPlayer != null ? mediaPlayer.isHardwareDecoding() : false;
    }

    @Override
    public String getVideoCodec() {
        return mediaPlayer != null ? mediaPlayer.getVideoCodec() : null;
    }

    /**
     * Null without a player; otherwise the codec text, resolved through the proxy client when
     * needsDecoding is set.
     */
    @Override
    public String getAudioCodec() {
        String codec = null;
        if (mediaPlayer != null) {
            codec = mediaPlayer.getAudioCodec();

            if (needsDecoding) {
                codec = PlayerProxyClient.getInstance().resolveLocalUrl(codec);
            }
        }
        return codec;
    }

    /**
     * Returns 0 outside a playback state, and also when the player reports 0 or less.
     */
    @Override
    public long getBitrate() {
        long ret = 0;
        if (mediaPlayer != null && isInPlaybackState()) {
            ret = mediaPlayer.getBitrate();
            if (ret > 0) {
                return ret;
            }
        }
        return 0;
    }

    /**
     * Returns an empty string when there is no player, when the call throws, or when the name is
     * null or empty.
     */
    @Override
    public String getDecoderName() {
        if (mediaPlayer != null) {
            String info = null;
            try {
                info = mediaPlayer.getDecoderName();
                if (needsDecoding) {
                    info = PlayerProxyClient.getInstance().resolveLocalUrl(info);
                }
            } catch (Exception e) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug(LOG_TAG, SdkLog.getStackTrace(e));
                }
            }

            if (info != null && !info.equals("")) {
                return info;
            }
        }
        return "";
    }

    /**
     * Null or empty answers become an empty string, as in getDecoderName.
     */
    @Override
    public String getAudioLanguage() {
        if (mediaPlayer != null) {
            String info = mediaPlayer.getAudioLanguage();
            if (info != null && !info.equals("")) {
                return info;
            }
        }
        return "";
    }

    /**
     * Same empty-string rule as getAudioLanguage.
     */
    @Override
    public String getSubtitleLanguage() {
        if (mediaPlayer != null) {
            String info = mediaPlayer.getSubtitleLanguage();
            if (info != null && !info.equals("")) {
                return info;
            }
        }
        return "";
    }

    @Override
    public boolean setPlaySpeed(float speed) {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug(LOG_TAG, "setPlaySpeed " + speed);
        }
        return mediaPlayer != null ? mediaPlayer.setPlaySpeed(speed) : false;
    }

    @Override
    public boolean setOptionString(int category, String value) {
        return mediaPlayer != null ? mediaPlayer.setOptionString(category, value) : false;
    }

    /**
     * This method and getPlayerSession both return the core handle: the new player's core after
     * initPlay, its session after a release, and null after recycle.
     */
    @Override
    public Object getInternalPlayer() {
        return playerCoreHandle;
    }

    @Override
    public Object getPlayerSession() {
        return playerCoreHandle;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    /**
     * Goes straight to the player: unlike load, it does not update mUri, mHeaders or the state
     * fields.
     */
    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws Exception {
        if (mediaPlayer != null) {
            mediaPlayer.setDataSource(context, uri, headers);
        }
    }

    /**
     * Same as stopAndRelease and cancelHold: all of them call release(true).
     */
    @Override
    public void release() {
        release(true);

    }

    @Override
    public void setStreamType(int streamtype) {

        if (mediaPlayer != null) {
            mediaPlayer.setStreamType(streamtype);
        }
    }

    /**
     * Calls prepare on the current player without touching state; onPrepared still runs while the
     * callbacks are attached.
     */
    @Override
    public void prepare() throws IllegalStateException {
        if (mediaPlayer != null) {
            mediaPlayer.prepare();
        }
    }

    /**
     * Cached size, updated by onPrepared and by size-change events; 0 before either.
     */
    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Adds the same hashcode tag that appears in the log lines.
     */
    @Override
    public String toString() {
        return super.toString() + logTag;
    }
}
