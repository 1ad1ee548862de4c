/*
 * A full-screen video player dialog that plays one video at a time from a list and moves on to the
 * next entry when a video completes. Before a video ends, it slides in a banner announcing the
 * next title and hides it three seconds later. onCreate binds the views and registers the video
 * view's listeners, so play must not be called before the dialog has been created. Every automatic
 * or list-driven change goes through tryPlay, which hands the video to playListener when one is
 * set. The menu key opens or closes a VideoListDialog over the same list and playing item.
 */
package com.alibaba.dingtalk.study.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.alibaba.dingtalk.study.R;
import com.alibaba.dingtalk.study.ui.widget.DtVideoView;

import java.util.List;

import unnamed.AnimationEndListener;
import unnamed.EmptyLoaderCallback;
import unnamed.LiveInfoHeaderView;
import unnamed.LiveLogger;
import unnamed.StringUtils2;
import unnamed.VideoInfo2;

/**
 * 播放器弹框
 */
public class PlayerDialog<T extends VideoInfo2> extends AlertDialog {

    /**
     * Only tryPlay logs with this tag; the other log calls pass their own literal prefix.
     */
    private static final Object TAG = "PlayerDialog";
    public DtVideoView  videoView;
    private View        liveInfoView;
    private TextView    tipView;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that built the
     * dialog; it schedules only hideTipTask.
     */
    private Handler     handler = new Handler();

    public interface PlayCallback<T extends VideoInfo2> {
        void onPlay(T videoInfo);
    }

    /**
     * When set, tryPlay gives the chosen video to this callback instead of playing it, so the
     * owner decides whether and when to call play.
     */
    public PlayCallback<T> playListener;

    private T               playingInfo; // 正在播放的视频
    private LiveInfoHeaderView controller;
    /**
     * Order defines the playlist; the next video is found with indexOf, so the element type's
     * equals decides the position.
     */
    private List<T> videoInfoList;
    private VideoListDialog listDialog;

    /**
     * "Expanded" here means only that the playlist has at least one entry; the same check gates
     * the menu key and is given to the header controller.
     */
    private LiveInfoHeaderView.ExpandChecker listChecker = new LiveInfoHeaderView.ExpandChecker() {
        @Override
        public final boolean isExpanded() {
            return videoInfoList != null && videoInfoList.size() > 0;
        }
    };

    public PlayerDialog(@NonNull Context context) {
        super(context, R.style.AppTheme_ScaleIn);
        // The window fills the screen, the area behind it is fully dimmed, and the screen stays on
        // while the dialog shows.
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().dimAmount = 1f; // 背景透明度
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStart() {
        LiveLogger.log("[PlayerDialog]", "[onStart]");
        super.onStart();
    }

    @Override
    protected void onStop() {
        LiveLogger.log("[PlayerDialog]", "[onStop]");
        super.onStop();
    }

    @Override
    public void onAttachedToWindow() {
        LiveLogger.log("[PlayerDialog]", "[onAttachedToWindow]");
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        LiveLogger.log("[PlayerDialog]", "[onDetachedFromWindow]");
        super.onDetachedFromWindow();
    }

    /**
     * Frees the player without dismissing; dismiss only stops it. The null check makes this
     * harmless before onCreate.
     */
    public final void release() {
        if (videoView != null) {
            videoView.release();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.layout_play_list);
        controller = new LiveInfoHeaderView();
        videoView = findViewById(R.id.video_view);
        liveInfoView = findViewById(R.id.view_live_info);
        tipView = findViewById(R.id.tv_top_tip);

        // Views must be looked up before the controller binds them and before any listener below
        // can touch them.
        controller.bindViews(liveInfoView);
        controller.expandChecker = listChecker;

        videoView.setPreCompleteListener(new DtVideoView.PreCompleteListener() {
            @Override
            public void onPreComplete() {
                // Finds the entry after the one playing. For list [A, B, C] with B playing, index
                // 1 and size 3 > 2 give C; with C playing, 3 > 3 fails, so no banner appears.
                T nextInfo = null;
                if (playingInfo != null && videoInfoList != null && videoInfoList.size() > 0) {
                    int index = videoInfoList.indexOf(playingInfo);
                    if (index >= 0 && videoInfoList.size() > index + 1) {
                        nextInfo = videoInfoList.get(index + 1);
                    }
                }
                if (nextInfo != null) {
                    String tip = StringUtils2.concat(getContext().getResources().getString(R.string.ready_to_play), "\"", nextInfo.getTitle(), "\"");
                    // Cancelling the running animation and any pending hide restarts the 3 s timer
                    // for the new text, so an earlier post cannot hide it early.
                    tipView.clearAnimation();
                    handler.removeCallbacks(hideTipTask);

                    // The banner slides in only when it is hidden; if it is already showing, only
                    // its text changes.
                    if (tipView.getVisibility() != View.VISIBLE) {
                        // Animation
                        AnimationSet aniSet = new AnimationSet(true);
                        // Moves from one parent height above to its resting place while fading
                        // from 0 to 1 over 500 ms; fillAfter keeps the final position.
                        Animation    ani    = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0);
                        aniSet.addAnimation(ani);
                        AlphaAnimation alphaAni = new AlphaAnimation(0, 1);
                        aniSet.addAnimation(alphaAni);
                        aniSet.setDuration(500);
                        aniSet.setFillAfter(true);
                        tipView.setVisibility(View.VISIBLE);
                        tipView.startAnimation(aniSet);
                    }
                    tipView.setText(tip);
                    handler.postDelayed(hideTipTask, 3000);
                }
            }
        });
        // Advances from the video the view reports as finished rather than from playingInfo, and
        // goes through tryPlay so playListener can intercept; after the last entry nothing plays.
        videoView.setPlayCallback(new EmptyLoaderCallback<T>() {
            @Override
            public void onPlayComplete(T current) {
                T nextInfo = null;
                if (current != null && videoInfoList != null && videoInfoList.size() > 0) {
                    int index = videoInfoList.indexOf(current);
                    if (index >= 0 && videoInfoList.size() > index + 1) {
                        nextInfo = videoInfoList.get(index + 1);
                    }
                }
                if (nextInfo != null) {
                    tryPlay(nextInfo);
                }
            }
        });
        videoView.setOverViewListener(new DtVideoView.OverViewListener() {
            @Override
            public void onOverViewShow() {
                liveInfoView.setVisibility(View.VISIBLE);
                // Slides the info header down from one of its own heights above its position over
                // 300 ms.
                Animation inAni = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
                inAni.setDuration(300);
                inAni.setFillAfter(true);
                liveInfoView.startAnimation(inAni);
            }

            @Override
            public void onOverViewDismiss() {
                Animation outAni = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
                outAni.setDuration(300);
                outAni.setFillAfter(true);
                // Visibility becomes GONE only once the slide-out ends, so the header stays
                // visible while it moves.
                outAni.setAnimationListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        liveInfoView.setVisibility(View.GONE);
                    }
                });
                liveInfoView.startAnimation(outAni);
            }
        });
    }

    /**
     * Reverses the banner's entrance: slides up one parent height and fades out, then marks it
     * GONE. It does nothing if the banner is already hidden.
     */
    private Runnable hideTipTask = new Runnable() {
        @Override
        public void run() {
            if (tipView.getVisibility() == View.VISIBLE) {
                tipView.clearAnimation();
                AnimationSet aniSet = new AnimationSet(true);
                Animation    ani    = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1);
                aniSet.addAnimation(ani);
                AlphaAnimation alphaAni = new AlphaAnimation(1, 0);
                aniSet.addAnimation(alphaAni);
                aniSet.setDuration(500);
                aniSet.setFillAfter(true);
                aniSet.setAnimationListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        tipView.setVisibility(View.GONE);
                    }
                });
                tipView.startAnimation(aniSet);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a menu key-down with a non-empty list is consumed; everything else goes to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (listChecker.isExpanded()) {
                if (listDialog != null && listDialog.isShowing()) {
                    listDialog.dismiss();
                    videoView.showOverView();
                } else {
                    videoView.dismissOverView();
                    // The list dialog is created once and reused; its selections come back through
                    // tryPlay.
                    if (listDialog == null) {
                        listDialog = new VideoListDialog<T>(getContext());
                        listDialog.selectCallback = new VideoListDialog.SelectCallback<T>() {
                            @Override
                            public void onSelect(T videoInfo) {
                                tryPlay(videoInfo);
                            }
                        };
                    }
                    // On first show the list dialog's adapter does not exist yet, so setData only
                    // stores the data; show then builds the list and focuses the item.
                    listDialog.setData(playingInfo, videoInfoList).show();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    public final void setVideoInfoList(List<T> list) {
        this.videoInfoList = list;
        // An open list is refreshed at once; a closed one gets the new list the next time the menu
        // key opens it.
        if (listDialog != null && listDialog.isShowing()) {
            listDialog.setData(playingInfo, videoInfoList);
        }
    }

    public final void play(T info) {
        // playingInfo is updated before playback starts, so the next pre-complete lookup uses the
        // new entry; the controller is null before onCreate.
        playingInfo = info;
        if (controller != null) {
            controller.setModel(info);
        }
        videoView.play(info);
        // 列表同步
        if (listDialog != null && listDialog.isShowing()) {
            listDialog.setSelected(playingInfo);
        }
    }


    public final void tryPlay(T info) {
        LiveLogger.log(TAG, "[tryPlay]");
        if (this.playListener != null) {
            playListener.onPlay(info);
        } else {
            this.play(info);
        }
    }

    /**
     * Focus goes to the video view once the dialog is shown so key events reach it; any exception
     * is printed and ignored.
     */
    @Override
    public void show() {
        super.show();
        try {
            videoView.setFocusable(true);
            videoView.setFocusableInTouchMode(true);
            videoView.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Playback stops and the view gives up focus before the window closes; the player itself
        // is not released.
        if (videoView != null) {
            videoView.setFocusable(false);
            videoView.setFocusableInTouchMode(false);
            videoView.stop();
        }
        super.dismiss();
    }

}
