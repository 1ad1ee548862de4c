/*
 * Plays a URL through the platform VideoView inflated from a layout and forwards its events to one
 * Callback2. setVideoUrl starts playback, clears the rendering, prepared and paused flags, and
 * schedules a check on the main thread. If the first video frame has not rendered 15 seconds
 * later, the check stops playback and reports an error. Pause and resume are tracked in a local
 * flag and reported as onCompleted and onPrepared. attach must run before release, which cancels
 * the pending check and drops the callback.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.alibaba.dingtalk.study.R;
import com.alibaba.dingtalk.study.player.PlayerView;

public final class SystemPlayerView implements PlayerView{
    /**
     * Bound to the main looper, so the timeout check runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    // stops playback and reports an error if rendering has not begun within 15 seconds
    private Runnable timeoutChecker = new Runnable() {
        @Override
        public final void run() {
            // Fires only while rendering is false and the elapsed time has reached the limit:
            // posted at 0 ms and run at 15000 ms, 15000 >= 15000 stops playback.
            if (!rendering && System.currentTimeMillis() - startTime >= 15000L) {
                stop();
                if (callback != null) {
                    ApiError error = new ApiError(-1, "start time out");
                    callback.onError(error);
                }
            }
        }
    };
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public final void onPrepared(MediaPlayer mediaPlayer) {
            LiveLogger.log("SystemPlayerView", "onPrepared");
            // Only records preparation; the callback's onPrepared waits for the first rendered
            // frame.
            prepared = true;
        }
    };
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            LiveLogger.log("SystemPlayerView", "onError", what, "---", extra);
            if (callback != null) {
                ApiError error = new ApiError(what, String.valueOf(extra));
                callback.onError(error);
            }
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        }
    };
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public final void onCompletion(MediaPlayer mediaPlayer) {
            LiveLogger.log("SystemPlayerView", "onCompletion");
            if (callback != null) {
                // Completion is reported as onStopped.
                callback.onStopped();
            }
        }
    };
    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            LiveLogger.log("SystemPlayerView", "onInfo", what, "---", extra);
            // The first rendered frame sets rendering, which keeps the timeout check from firing,
            // and reports onPrepared.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                rendering = true;
                if (callback != null) {
                    callback.onPrepared();
                }
            }

            return false;
        }
    };
    private FrameLayout container;
    private VideoView videoView;
    /**
     * Set by the info listener on the first frame and read by the timeout check.
     */
    boolean rendering;
    /**
     * Package-private so the listener objects can reach it; null after release.
     */
    PlayerView.Callback2 callback;
    boolean prepared;
    /**
     * Changed by pause and resume, and cleared by setVideoUrl.
     */
    private boolean paused;
    /**
     * Wall-clock time of the last setVideoUrl, which the timeout check measures from.
     */
    long startTime;

    public SystemPlayerView() {
    }

    @Override
    public final void attach(Context context) {
        // Inflated without a parent; getView returns this container, which holds the VideoView.
        container = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_system_videoview, null);
        videoView = container.findViewById(R.id.s_video_view);
        videoView.setOnErrorListener(errorListener);
        videoView.setOnCompletionListener(completionListener);
        // VideoView.setOnInfoListener exists only from API 17, so older devices register no info
        // listener and get no onPrepared from rendering.
        if (Build.VERSION.SDK_INT >= 17) {
            videoView.setOnInfoListener(infoListener);
        }

        videoView.setOnPreparedListener(preparedListener);
    }

    @Override
    public final void release() {
        LiveLogger.log("SystemPlayerView", "release");
        // Removing the pending check keeps it from stopping playback or reporting after release,
        // and the cleared callback receives no more events.
        handler.removeCallbacks(timeoutChecker);
        videoView.stopPlayback();
        callback = null;
    }

    @Override
    public final View getView() {
        return this.container;
    }

    @Override
    public final void setVideoUrl(String url, boolean isLive) {
        LiveLogger.log("SystemPlayerView", "play");
        if (videoView != null) {
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
            // The flags and startTime are reset for each URL, so the timeout measures from this
            // start.
            rendering = false;
            prepared = false;
            paused = false;
            startTime = System.currentTimeMillis();
            // Any earlier pending check is removed first, so at most one is queued.
            handler.removeCallbacks(timeoutChecker);
            handler.postDelayed(timeoutChecker, 15000L);
        }
    }

    @Override
    public final int getDuration() {
        return videoView != null ? videoView.getDuration() : -1;
    }

    @Override
    public final int getCurrentPosition() {
        return videoView != null ? videoView.getCurrentPosition() : -1;
    }

    @Override
    public final boolean isPaused() {
        // Returns the local flag rather than querying the VideoView; it is false after
        // setVideoUrl.
        return paused;
    }

    @Override
    public final boolean isPlaying() {
        return videoView != null ? videoView.isPlaying() : false;
    }

    @Override
    public final void pause() {
        LiveLogger.log("SystemPlayerView", "pause");
        // Repeated pause calls are ignored; the first one pauses and reports onCompleted.
        if (!paused) {
            if (videoView != null) {
                videoView.pause();
            }

            paused = true;
            if (callback != null) {
                callback.onCompleted();
            }
        }

    }

    @Override
    public final void resume() {
        LiveLogger.log("SystemPlayerView", "resume");
        // Acts only after pause: it restarts the view and reports onPrepared.
        if (paused) {
            if (videoView != null) {
                videoView.start();
            }

            paused = false;
            if (callback != null) {
                callback.onPrepared();
            }
        }

    }

    @Override
    public final void stop() {
        LiveLogger.log("SystemPlayerView", "stop");
        if (videoView != null) {
            // Stopping leaves any pending timeout check in place.
            videoView.stopPlayback();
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
}
