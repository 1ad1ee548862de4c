/*
 * Wraps a swappable player view in a frame with a bottom control bar (seek bar, time labels,
 * loading and play indicators) that is driven by D-pad keys. play() stores the video info and
 * path, and startPlay() hands the URL to the current player view. The player callback then reports
 * start, completion and errors to the PlayCallback. On an error from any player type other than
 * OttSoft, it rebuilds the player as OttSoft and retries. A main-looper handler runs the time
 * updater and the bar's auto-hide, and key handling, player callbacks and these timers all share
 * isSeeking, hasStarted, mTargetPosition and the animation flags.
 */
package com.alibaba.dingtalk.study.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.dingtalk.study.R;
import com.alibaba.dingtalk.study.player.PlayerView;
import com.alibaba.mtl.appmonitor.AppMonitor;

import java.util.HashMap;

import org.json.JSONObject;

import unnamed.AnimationEndListener;
import unnamed.Callback6;
import unnamed.LiveLogger;
import unnamed.LiveMonitor;
import unnamed.OttPlayerView;
import unnamed.Player;
import unnamed.PlayerTypeHelper;
import unnamed.ApiError;
import unnamed.SystemPlayerView;
import unnamed.TimeFormatter;
import unnamed.UtTracker2;
import unnamed.VideoInfo2;

public class DtVideoView extends FrameLayout implements Player<VideoInfo2> {

    private static final Object TAG = "DtVideoView";
    private Player.PlayCallback mPlayCallback;
    private boolean hasStarted;
    private VideoInfo2 mVideoInfo;
    private PlayerView mPlayerView;
    private View mViewPlay;
    private View mViewLoading;
    private View mViewBottomBar;
    private boolean isLive;
    private SeekBar mSeekBar;
    private TextView mTvSeekTime;
    private View mFlSeek;
    private String mVideoPath;
    private PopupWindow mSeekTimePopuWindow;
    private TextView mTvCurrentTime;
    private TextView mTvDuration;
    /**
     * Set by the first left/right key press that seeks and cleared on key up. While it is set, the
     * time updater leaves the seek bar alone so the user's chosen target is not overwritten by the
     * playback position.
     */
    private boolean isSeeking;
    /**
     * When false, showOverView only logs and returns true, so the left/right handlers never enter
     * seek mode and the bar is never shown.
     */
    private boolean enableOverView = true;
    /**
     * Shared by the auto-hide and time-update runnables; release() removes the time updater from
     * it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mDismissOverViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (isOverViewShow()) {
                dismissOverView();
            }
        }
    };
    /**
     * True only while the show animation runs; showOverView skips starting a second one during
     * that time.
     */
    private boolean isOverViewShowing;
    /**
     * True while the hide animation runs. The bar stays VISIBLE until that animation ends, so this
     * flag is what stops dismissOverView from starting the hide twice.
     */
    private boolean isOverViewDismissing;
    private PlayerView.Type mPlayerType;
    /**
     * Position saved by pause() while playing. onPrepared seeks to it once and then zeroes it, and
     * play() resets it so a new video starts from the beginning.
     */
    private int mTargetPosition;
    private Runnable mUpdateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(this);
            // Fires when about 5000 of playback remain, within 550 either way. For example, with
            // duration 60000 and position 55200, |60000 - 55200 - 5000| = 200 < 550, so the
            // listener is called. Live streams and unknown durations (0) are excluded.
            if (!isLive && mPreCompleteListener != null && mPlayerView.getDuration() > 0 && Math.abs(mPlayerView.getDuration() - mPlayerView.getCurrentPosition() - 5000) < 550) {
                PreCompleteListener listener = mPreCompleteListener;
                mPlayerView.getDuration();
                mPlayerView.getCurrentPosition();
                listener.onPreComplete();
            }
            if (isOverViewShow()) {
                if (!isSeeking) {
                    // The bar's max is the duration and its progress is the raw position, because
                    // toProgress returns its input unchanged.
                    mSeekBar.setMax(mPlayerView.getDuration());
                    mSeekBar.setProgress(toProgress(mPlayerView.getCurrentPosition()));
                }
                mTvDuration.setText(TimeFormatter.formatDuration(mPlayerView.getDuration()));
                mTvCurrentTime.setText(TimeFormatter.formatDuration(mPlayerView.getCurrentPosition()));
                // Ticks every 500 while the bar is visible and every 1000 while it is hidden, until
                // release() removes it.
                mHandler.postDelayed(this, 500);
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };
    private OverViewListener mOverViewListener;
    private PreCompleteListener mPreCompleteListener;
    /**
     * Screen position of the seek bar's left edge and of the popup's top (bar top minus popup
     * height). Both are computed on first use while locationx is still 0 and then kept.
     */
    private int locationx;
    private int locationy;

    public DtVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_player, this);
        mViewPlay = findViewById(R.id.view_video_play);
        mViewLoading = findViewById(R.id.view_video_loading);
        mViewBottomBar = findViewById(R.id.fl_video_bottom);
        mSeekBar = findViewById(R.id.video_seek_bar);
        mTvCurrentTime = findViewById(R.id.tv_current_time);
        mTvDuration = findViewById(R.id.tv_video_duration);
        mFlSeek = findViewById(R.id.fl_seek);
        // The player implementation is chosen once at construction from PlayerTypeHelper; it is
        // replaced later only by the error fallback.
        initPlayerView(PlayerTypeHelper.getPlayerType());
        mTvSeekTime = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_seek_time, this, false);
        // The popup takes its size from the inflated item's layout params and is created
        // non-focusable, so D-pad keys keep reaching this view.
        mSeekTimePopuWindow = new PopupWindow(mTvSeekTime, mTvSeekTime.getLayoutParams().width, mTvSeekTime.getLayoutParams().height, false);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                LiveLogger.log(TAG, "[onProgressChanged]", progress, "---", fromUser);
                if (mSeekTimePopuWindow.isShowing()) {
                    mTvSeekTime.setText(TimeFormatter.formatDuration(progress));
                    if (mSeekBar.getMax() > 0) {
                        // Moves the popup over the thumb. For example, with locationx 100, popup
                        // width 80, progress 30000 of 60000 and bar width 600, x = 100 - 40 + 300
                        // = 360. The long cast keeps progress times width from overflowing an int
                        // for long videos.
                        mSeekTimePopuWindow.update(locationx - mSeekTimePopuWindow.getWidth() / 2 + (int) ((long) mSeekBar.getProgress() * mSeekBar.getWidth() / mSeekBar.getMax()), locationy, mTvSeekTime.getLayoutParams().width, mTvSeekTime.getLayoutParams().height);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                LiveLogger.log(TAG, "[onStartTrackingTouch]");
                if (locationx == 0) {
                    Rect rect = new Rect();
                    mSeekBar.getGlobalVisibleRect(rect);
                    locationx = rect.left;
                    locationy = rect.top - mSeekTimePopuWindow.getHeight();
                }
                // Skipped when max is 0, which would otherwise divide by zero in the thumb offset.
                if (mSeekBar.getMax() > 0) {
                    mSeekTimePopuWindow.showAtLocation(DtVideoView.this, Gravity.TOP | Gravity.LEFT, locationx - mSeekTimePopuWindow.getWidth() + (int) ((long) mSeekBar.getProgress() * mSeekBar.getWidth() / mSeekBar.getMax()), locationy);

                }
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                LiveLogger.log(TAG, "[onStopTrackingTouch]");
                mSeekTimePopuWindow.dismiss();
            }
        });
    }

    /**
     * An identity mapping, so seek bar units equal player position units.
     */
    private int toProgress(int second) {
        return second;
    }

    /**
     * Stops the periodic time updater, which would otherwise repost itself forever, and releases
     * the player while keeping the reference.
     */
    public void release() {
        mHandler.removeCallbacks(mUpdateTimeRunnable);
        if (mPlayerView != null) {
            mPlayerView.release();
        }
    }

    public void setPreCompleteListener(final PreCompleteListener listener) {
        this.mPreCompleteListener = listener;
    }

    public DtVideoView(@NonNull Context context) {
        this(context, null);
    }

    public void setEnableOverView(boolean enableOverView) {
        this.enableOverView = enableOverView;
    }

    private void showSeekPopuWindow() {
        if (mSeekTimePopuWindow != null && !mSeekTimePopuWindow.isShowing()) {
            // Uses the same lazy position computation as onStartTrackingTouch.
            if (locationx == 0) {
                Rect rect = new Rect();
                mSeekBar.getGlobalVisibleRect(rect);
                locationx = rect.left;
                locationy = rect.top - mSeekTimePopuWindow.getHeight();
            }
            mTvSeekTime.setText(TimeFormatter.formatDuration(mSeekBar.getProgress()));
            mSeekTimePopuWindow.showAtLocation(DtVideoView.this, Gravity.TOP | Gravity.LEFT, locationx - mSeekTimePopuWindow.getWidth() + (int) ((long) mSeekBar.getProgress() * mSeekBar.getWidth() / mSeekBar.getMax()), locationy);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        LiveLogger.log(TAG, "[onKeyDown]", keyCode, "-----", event.getAction());
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // showOverView returns false only when the bar is already visible. So the first
                // press just reveals the bar, and later presses seek, provided the duration is
                // known.
                if (!showOverView() && mPlayerView != null && mPlayerView.getDuration() > 0) {
                    isSeeking = true;
                    showSeekPopuWindow();
                    if (mSeekBar.getProgress() > 0) {
                        // The step is 1% of the duration, capped at 1000. For example, max 60000
                        // gives 600 per press and max 300000 gives 1000. SeekBar clamps the result
                        // into range.
                        mSeekBar.setProgress(toProgress(mSeekBar.getProgress() - Math.min(mSeekBar.getMax() / 100, 1000)));
                    }
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!showOverView() && mPlayerView != null && mPlayerView.getDuration() > 0) {
                    isSeeking = true;
                    showSeekPopuWindow();
                    if (mSeekBar.getProgress() < mSeekBar.getMax()) {
                        mSeekBar.setProgress(toProgress(mSeekBar.getProgress() + Math.min(mSeekBar.getMax() / 100, 1000)));
                    }
                    return true;
                }
                // Reached when the bar was hidden or seeking is unavailable; the key is consumed
                // by the return true after the switch.
                showOverView();
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                showOverView();
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // For VOD, center/enter toggles pause and resume and consumes the key. For live,
                // it shows the bar and then falls through to the default handling.
                if (!isLive) {
                    if (mPlayerView.isPlaying()) {
                        mPlayerView.pause();
                        return true;
                    } else if (mPlayerView.isPaused()) {
                        mPlayerView.resume();
                        return true;
                    }
                } else {
                    showOverView();
                }
                // otherwise falls through to the default handling
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        LiveLogger.log(TAG, "[onKeyUp]", keyCode, "-----", event.getAction());
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (isSeeking) {
                    if (mSeekTimePopuWindow != null) {
                        mSeekTimePopuWindow.dismiss();
                    }
                    // The seek is applied once, on key release, so a run of repeated presses
                    // results in a single player seek.
                    mPlayerView.seekTo(mSeekBar.getProgress());
                    isSeeking = false;
                }
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void initPlayerView(PlayerView.Type playerType) {
        mPlayerType = playerType;
        LiveLogger.log(TAG, "[initPlayerView]", playerType);
        // Every type other than System goes through OttPlayerView, including OttSoft, which the
        // error fallback uses.
        mPlayerView = playerType != PlayerView.Type.System ? new OttPlayerView(playerType) : new SystemPlayerView();
        mPlayerView.attach(getContext());
        if (mPlayerView.getView() != null) {
            // Inserted at index 0 so the player's surface sits beneath the overlay views inflated
            // from the layout.
            addViewInLayout(mPlayerView.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Attaching the same callback instance to each new player view keeps error fallback and
        // start handling working after a swap.
        mPlayerView.setPlayerCallback(mPlayerCallback);
    }

    /**
     * Detaches and releases the player and nulls the field, so startPlay fails with an error until
     * initPlayerView runs again.
     */
    private void releasePlayerView() {
        if (mPlayerView != null) {
            if (mPlayerView.getView() != null) {
                removeView(mPlayerView.getView());
            }
            mPlayerView.release();
            mPlayerView = null;
        }
    }

    private PlayerView.Callback2 mPlayerCallback = new PlayerView.Callback2() {

        @Override
        public void onPrepared() {
            // Restores the position saved by pause(), since resume() reloads the URL through
            // startPlay.
            if (mTargetPosition > 0) {
                mPlayerView.seekTo(mTargetPosition);
                mTargetPosition = 0;
            }
            // hasStarted is reset only by play(), so onPlayStart fires once per video even when
            // resume() prepares the player again.
            if (!hasStarted) {
                LiveLogger.log(TAG, "onStart");
                hasStarted = true;
                mUpdateTimeRunnable.run();
                if (mPlayCallback != null) {
                    mPlayCallback.onPlayStart(mVideoInfo);
                }

                // With no duration (for example a live stream reporting 0), the seek row is hidden
                // and the bar's shadow is dropped.
                if (mPlayerView.getDuration() > 0) {
                    mFlSeek.setVisibility(VISIBLE);
                    mViewBottomBar.setBackgroundResource(R.drawable.shadow_bg);
                } else {
                    mFlSeek.setVisibility(GONE);
                    mViewBottomBar.setBackgroundColor(Color.TRANSPARENT);
                }
                showOverView();
            }
            if (mViewPlay != null) {
                mViewPlay.setVisibility(GONE);
            }
            if (mViewLoading != null) {
                mViewLoading.setVisibility(GONE);
            }
        }

        @Override
        public void onCompleted() {
            if (mViewPlay != null) {
                mViewPlay.setVisibility(VISIBLE);
            }
            showOverView();
            LiveLogger.log(TAG, "[duration]", TimeFormatter.formatDuration(mPlayerView.getCurrentPosition()), "/", TimeFormatter.formatDuration(mPlayerView.getDuration()));
        }

        @Override
        public void onStopped() {
            if (mPlayCallback != null) {
                mPlayCallback.onPlayComplete(mVideoInfo);
            }
        }

        @Override
        public void onError(Callback6.ErrorInfo error) {
            LiveLogger.log(TAG, "[onError]");
            // Every type except OttSoft gets one retry as OttSoft. Errors from OttSoft itself are
            // reported instead of retried.
            if (mPlayerType != PlayerView.Type.OttSoft) {
                LiveLogger.log(TAG, "[onError] switch soft player");
                // Posted so that the player is released after this callback returns, not from
                // inside it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        releasePlayerView();
                        initPlayerView(PlayerView.Type.OttSoft);
                        startPlay();
                    }
                });
            } else {
                HashMap<String, String> map = new HashMap<>();
                // A null error still sends the event, but with an empty map.
                if (error != null) {
                    map.put("error", error.toString());
                    map.put("player_type", mPlayerType != null ? mPlayerType.name() : "unknow");
                    map.put("url", mVideoPath);
                }
                UtTracker2.reportEvent("live_play_error", map);
                callbackError(error);
            }
        }
    };
    /**
     * Builds a JSON payload with the code, message, device model and monitor base params, and
     * commits it as a failure alarm. Any exception while building it is caught and logged, so
     * onPlayError still reaches the PlayCallback.
     */
    private void callbackError(Callback6.ErrorInfo error) {
        if (error != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("error_code", error.getCode());
                jsonObject.put("error_msg", error.getMessage());
                jsonObject.put("model", Build.MODEL);
                if (LiveMonitor.buildParams() != null) {
                    jsonObject.put("base", LiveMonitor.buildParams());
                }
                AppMonitor.Alarm.commitFail("module_live", "live_play", jsonObject.toString(), String.valueOf(error.getCode()), error.getMessage());
            } catch (Throwable t) {
                t.printStackTrace();
                LiveLogger.log("LiveMonitor", "[playError] exception:", t.getMessage());
            }
        }
        if (mPlayCallback != null) {
            mPlayCallback.onPlayError(mVideoInfo, error);
        }
    }

    public boolean isOverViewShow() {
        return mViewBottomBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns false only when the bar was already fully shown. It returns true when the overview
     * is disabled, when the show animation is already running, or when it starts showing the bar
     * now. In every enabled case the auto-hide timer restarts.
     */
    public boolean showOverView() {
        boolean success = true;
        if (!enableOverView) {
            LiveLogger.log(TAG, "[showOverView] failed: unable");
        } else {
            LiveLogger.log(TAG, "[showOverView]");
            mHandler.removeCallbacks(mDismissOverViewRunnable);
            // The bar stays for 30000 while paused and for 5000 during playback before the dismiss
            // runnable hides it.
            if (mPlayerView.isPaused()) {
                mHandler.postDelayed(mDismissOverViewRunnable, 30000);
            } else {
                mHandler.postDelayed(mDismissOverViewRunnable, 5000);
            }
            if (isOverViewShowing) {
                LiveLogger.log(TAG, "[showOverView] failed: is ani showing");
            } else if (!isOverViewShow()) {
                if (mOverViewListener != null) {
                    mOverViewListener.onOverViewShow();
                }
                isOverViewShowing = true;
                mViewBottomBar.setVisibility(VISIBLE);
                // Slides the bar up from one own-height below its place. setFillAfter keeps the
                // final position.
                TranslateAnimation aniShow = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                aniShow.setDuration(300);
                aniShow.setFillAfter(true);
                aniShow.setAnimationListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isOverViewShowing = false;
                    }
                });
                mViewBottomBar.startAnimation(aniShow);
                // Refreshes the times immediately so the bar does not show stale values until the
                // next tick.
                mUpdateTimeRunnable.run();
                LiveLogger.log(TAG, "[showOverView] success");
            } else {
                LiveLogger.log(TAG, "[showOverView] failed: has show");
                mPlayerView.isPaused();
                success = false;
            }
        }
        return success;

    }

    public void setOverViewListener(OverViewListener overViewListener) {
        this.mOverViewListener = overViewListener;
    }

    /**
     * Calls onOverViewDismiss right away but hides the bar only when the slide-down animation
     * ends.
     */
    public void dismissOverView() {
        if (!isOverViewShow() || isOverViewDismissing) {
            LiveLogger.log(TAG, "[dismissOverView] failed: has dismiss");
        } else {
            if (mOverViewListener != null) {
                mOverViewListener.onOverViewDismiss();
            }
            isOverViewDismissing = true;
            TranslateAnimation aniHide = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            aniHide.setDuration(300);
            aniHide.setFillAfter(true);
            aniHide.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    LiveLogger.log(TAG, "[dismissOverView] ani stop");
                    // Only here does the bar become GONE, so isOverViewShow stays true for the
                    // whole hide animation.
                    mViewBottomBar.setVisibility(GONE);
                    isOverViewDismissing = false;
                }
            });
            mViewBottomBar.startAnimation(aniHide);
            LiveLogger.log(TAG, "[dismissOverView]");
        }
    }

    /**
     * An empty or null path reports an ApiError(-1) through the callback without touching the
     * player or the stored state.
     */
    private void play(String videoPath, boolean live) {
        if (!TextUtils.isEmpty(videoPath)) {
            hasStarted = false;
            isLive = live;
            mVideoPath = videoPath;
            startPlay();
        } else {
            if (mPlayCallback != null) {
                mPlayCallback.onPlayError(mVideoInfo, new ApiError(-1, "path is empty"));
            }
        }
    }

    @Override
    public void stop() {
        mPlayerView.stop();
    }

    public interface OverViewListener {
        void onOverViewShow();

        void onOverViewDismiss();
    }

    public interface PreCompleteListener {
        void onPreComplete();
    }

    public VideoInfo2 getVideoInfo() {
        return mVideoInfo;
    }

    @Override
    public void setPlayCallback(PlayCallback callback) {
        this.mPlayCallback = callback;
    }

    @Override
    public void play(VideoInfo2 videoInfo) {
        if (videoInfo != null) {
            mVideoInfo = videoInfo;
            mTargetPosition = 0;
            LiveLogger.log(TAG, "[play] ", videoInfo.getTitle());
            play(videoInfo.getVideoUrl(), videoInfo.isLive());
        } else {
            LiveLogger.log(TAG, "[play] failed: info null");
        }
    }

    /**
     * Reloads the stored path through startPlay for both live and VOD. For VOD, onPrepared then
     * seeks to the position saved by pause().
     */
    public void resume() {
        if (isLive) {
            LiveLogger.log(TAG, "[resume] live start");
        } else {
            LiveLogger.log(TAG, "[resume] video resume");
        }
        startPlay();
    }

    /**
     * Live streams are stopped outright because there is no position to return to. VOD pauses and
     * saves the current position, but only if it was actually playing.
     */
    public void pause() {
        if (isLive) {
            if (mPlayerView != null) {
                LiveLogger.log(TAG, "[pause] live stop");
                mPlayerView.stop();
            }
        } else if (mPlayerView != null) {
            if (mPlayerView.isPlaying()) {
                mTargetPosition = mPlayerView.getCurrentPosition();
            }
            LiveLogger.log(TAG, "[pause] video pause");
            mPlayerView.pause();
        }
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    /**
     * Shows the loading view, reports a start event, hides the play icon and hands the URL to the
     * player. The loading view is hidden again in onPrepared.
     */
    private void startPlay() {
        if (mPlayerView != null && mVideoPath != null) {
            if (mViewLoading != null) {
                mViewLoading.setVisibility(VISIBLE);
            }
            HashMap<String, String> map = new HashMap<>();
            if (mPlayerType != null) {
                map.put("player_type", mPlayerType.name());
                map.put("url", mVideoPath);
            }
            UtTracker2.reportEvent("live_start_play", map);
            if (mViewPlay != null) {
                mViewPlay.setVisibility(GONE);
            }
            mPlayerView.setVideoUrl(mVideoPath, isLive);
            LiveLogger.log(TAG, "[realPlay] play ", mPlayerType);
        } else {
            // Reached after releasePlayerView or before any path is set, and reported like a
            // player error.
            UtTracker2.reportEvent("live_play_failed", null);
            callbackError(new ApiError(-1, "videoplayer null"));
            LiveLogger.log(TAG, "[realPlay] failed: view null");
        }
    }
}
