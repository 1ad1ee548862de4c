/*
 * Adapts the OTT video view to the PlayerView interface. attach sets the shared OTTPlayer type and
 * builds the view with listeners. Those listeners forward preparation, completion and error events
 * to the one Callback2 set through setPlayerCallback and log the rest. setVideoUrl wraps the URL
 * in a PlaybackInfo and starts playback, and release unregisters the listeners, stops the view and
 * drops it. Control methods do nothing and queries return -1 or false while no view exists, so
 * attach must run before playback.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.dingtalk.study.player.PlayerView;
import com.google.gson.GsonBuilder;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.PlayerType;
import com.yunos.tv.player.media.view.OTTVideoView;

public final class OttPlayerView implements PlayerView{
    /**
     * Selects the OTTPlayer player type applied in attach.
     */
    private PlayerView.Type type;
    /**
     * Package-private and read by the listener objects; while it is null, events are only logged.
     */
    PlayerView.Callback2 callback;
    /**
     * Null before attach and after release.
     */
    private OTTVideoView videoView;

    public OttPlayerView(PlayerView.Type type) {
        this.type = type;
    }

    /**
     * Maps video state changes: state 3 reports onPrepared, state 4 reports onCompleted, and any
     * other state is only logged.
     */
    private PlaylistVideoPlayer.VideoStateChangeListener stateListener = new PlaylistVideoPlayer.VideoStateChangeListener() {
        @Override
        public final void onStateChange(int state) {
            LiveLogger.log("OTTPlayerView", "[onStateChange]", state);
            if (callback != null) {
                if (state == 3) {
                    callback.onPrepared();
                } else if (state == 4) {
                    callback.onCompleted();
                }
            }
        }
    };
    /**
     * Converts the player's error into an ApiError, using code -1 and message "unknow" when none
     * is given, then returns false.
     */
    private CorePlayer.ErrorListener errorListener = new CorePlayer.ErrorListener() {
        @Override
        public final boolean onError(PlayerErrorInfo mediaError) {
            ApiError error;
            if (mediaError != null) {
                error = new ApiError(mediaError.getErrorCode(), mediaError.getErrorMessage());
            } else {
                error = new ApiError(-1, "unknow");
            }

            callbackError(error);
            return false;
        }
    };
    private CorePlayer.SeekCompleteListener seekListener = new CorePlayer.SeekCompleteListener() {
        @Override
        public final void onSeekComplete() {
            LiveLogger.log("OTTPlayerView", "[onSeekComplete]");
        }
    };
    private VideoInfoListener videoInfoListener = new VideoInfoListener() {
        @Override
        public final void onVideoInfoReady(OttVideoInfo ottVideoInfo) {
            // The whole video info is serialized with Gson only to build this log line.
            LiveLogger.log("OTTPlayerView", "[onVideoInfoReady]", (new GsonBuilder()).create().toJson(ottVideoInfo));
        }
    };
    private CorePlayer.InfoListener infoListener = new CorePlayer.InfoListener() {
        @Override
        public final boolean onInfo(Object player, int code, int state) {
            // Info events are only logged, and the listener returns false.
            LiveLogger.log("OTTPlayerView", "[onInfo]", code, "--", state);
            return false;
        }
    };
    private PlaylistVideoPlayer.LoadingOverTimeListener timeoutListener = new PlaylistVideoPlayer.LoadingOverTimeListener() {
        @Override
        public final void onLoadingOverTime() {
            LiveLogger.log("OTTPlayerView", "[onOverTime]");
        }

        @Override
        public final void onLoadingEnd() {
            LiveLogger.log("OTTPlayerView", "[onTimeOut]");
        }
    };
    /**
     * Playback completion is reported to the callback as onStopped, not onCompleted.
     */
    private CorePlayer.CompletionListener completionListener = new CorePlayer.CompletionListener() {
        @Override
        public final void onCompletion(Object player) {
            LiveLogger.log("OTTPlayerView", "[onCompletion]");
            if (callback != null) {
                callback.onStopped();
            }
        }
    };
    /**
     * Both this listener and state 3 of stateListener call onPrepared, so a callback may receive
     * it more than once.
     */
    private CorePlayer.PreparedListener preparedListener = new CorePlayer.PreparedListener() {
        @Override
        public final void onPrepared(Object player) {
            LiveLogger.log("OTTPlayerView", "[onPrepared]");
            if (callback != null) {
                callback.onPrepared();
            }
        }
    };

    @Override
    public final void attach(Context context) {
        // The player type is set on the OTTPlayer singleton before the view is created.
        OTTPlayer player = OTTPlayer.getInstance();
        PlayerType playerType = this.type.playerType();
        player.setPlayerType(playerType);
        LiveLogger.log("OTTPlayerView", "[initVideoView]", this.type);
        this.videoView = new OTTVideoView(context);
        this.videoView.clearVideoViewBg();
        this.videoView.setNeedBlackSurface(false);
        this.videoView.setSurfaceBlack();
        // Puts the video surface in the media-overlay layer of the window's Z order.
        this.videoView.getSurfaceView().setZOrderMediaOverlay(true);
        this.videoView.setOnErrorListener(this.errorListener);
        this.videoView.setOnCompletionListener(this.completionListener);
        this.videoView.setOnVideoStateChangeListener(this.stateListener);
        this.videoView.setOnLoadingOverTimeListener(this.timeoutListener);
        this.videoView.setOnSeekCompleteListener(this.seekListener);
        this.videoView.setOnPreparedListener(this.preparedListener);
        this.videoView.setOnInfoListener(this.infoListener);
        this.videoView.setOnVideoInfoListener(this.videoInfoListener);
    }

    @Override
    public final void release() {
        // After release videoView is null, so later control calls do nothing, queries return -1 or
        // false, and setVideoUrl reports an error.
        if (videoView != null) {
            videoView.setOnErrorListener(null);
            videoView.setOnCompletionListener(null);
            videoView.setOnVideoStateChangeListener(null);
            videoView.setOnLoadingOverTimeListener(null);
            videoView.setOnPreparedListener(null);
            videoView.setOnInfoListener(null);
            videoView.setOnVideoInfoListener(null);
            videoView.stopPlayback();
            videoView.release();
            videoView = null;
        }
    }

    @Override
    public final void setVideoUrl(String url, boolean isLive) {
        // Without a view, the caller gets an error callback and a live_play_failed event instead
        // of playback.
        if (videoView == null) {
            this.callbackError(new ApiError(-1, "videoplayer null"));
            UtTracker2.reportEvent("live_play_failed", null);
            LiveLogger.log("OTTPlayerView", "[play] failed: view null");
        } else {
            // A null or empty URL is reported the same way.
            if (TextUtils.isEmpty(url)) {
                this.callbackError(new ApiError(-1, "url empty"));
                UtTracker2.reportEvent("live_play_failed", null);
                LiveLogger.log("OTTPlayerView", "[play] failed: url empty");
            } else {
                PlaybackInfo playbackInfo = new PlaybackInfo();
                // video_type is 2 for live streams and 3 for any other URL.
                if (isLive) {
                    playbackInfo.putInt("video_type", 2);
                    LiveLogger.log("OTTPlayerView", "[play] type:live");
                } else {
                    playbackInfo.putInt("video_type", 3);
                    LiveLogger.log("OTTPlayerView", "[play] type:url");
                }

                // The URI is stored before setVideoInfo, so the view receives a complete
                // PlaybackInfo before start.
                playbackInfo.putString("uri", url);
                this.videoView.setVideoInfo(playbackInfo);
                this.videoView.start();
                LiveLogger.log("OTTPlayerView", "[play] play:", url);
            }

        }
    }

    /**
     * Used by the error listener and setVideoUrl; every error is logged even when no callback is
     * set.
     */
    final void callbackError(ApiError error) {
        LiveLogger.log("OTTPlayerView", "[callbackError] ", error.toString());
        if (callback != null) {
            callback.onError(error);
        }
    }

    @Override
    public final int getDuration() {
        // -1 means no view exists.
        return videoView != null ? videoView.getDuration() : -1;
    }

    @Override
    public final int getCurrentPosition() {
        return videoView != null ? videoView.getCurrentPosition() : -1;
    }

    @Override
    public final View getView() {
        // Null before attach or after release.
        return videoView;
    }

    @Override
    public final boolean isPaused() {
        // Reports not paused while no view exists.
        return videoView != null ? videoView.isPause() : false;
    }

    @Override
    public final boolean isPlaying() {
        return videoView != null ? videoView.isPlaying() : false;
    }

    @Override
    public final void pause() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public final void resume() {
        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override
    public final void seekTo(int position) {
        if (videoView != null) {
            videoView.seekTo(position);
        }
    }

    @Override
    public final void setPlayerCallback(Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public final void stop() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
