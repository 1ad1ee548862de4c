/*
 * Live classroom screen: a small preview video, a header bound to the current stream, a list of
 * live streams and a full-screen PlayerDialog. It is the view of a ClassRoomPresenterImpl,
 * attached at the end of onViewCreated and detached in onDestroyView, which drives it through
 * showLoading, showMessage, resetPlayer, showLiveList, showLiveInfo and showPlayer. One LivePlayer
 * is moved between the preview video view and the dialog's video view: Enter on the header, or ten
 * seconds of focus on it while resumed, opens the dialog, and dismissing it moves playback back.
 * Picking a stream in the list or in the dialog asks the presenter to play it.
 */
package com.alibaba.dingtalk.study.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.dingtalk.study.R;
import com.alibaba.dingtalk.study.live.data.LiveInfo;
import com.alibaba.dingtalk.study.live.player.LivePlayer;
import com.alibaba.dingtalk.study.ui.dialog.PlayerDialog;
import com.alibaba.dingtalk.study.ui.widget.DtVideoView;

import java.util.List;

import unnamed.ClassRoomContract;
import unnamed.ClassRoomPresenterImpl;
import unnamed.LiveInfoHeaderView;
import unnamed.LiveListViewController;
import unnamed.LiveLogger;
import unnamed.Player;
import unnamed.PlayerTypeHelper;
import unnamed.UtTracker2;

public class LiveFragment extends BaseFragment implements ClassRoomContract.ClassRoomView {

    /**
     * Focus target for the header; gaining focus starts the auto full-screen timer and Enter opens
     * the dialog. It is focusable only while the live content is shown.
     */
    ViewGroup liveInfoView;
    private ViewGroup liveContainer;
    private ViewGroup loadingView;
    private ViewGroup emptyView;
    private TextView emptyInfoText;

    private LiveListViewController liveListController;
    private LiveInfoHeaderView infoBinder;
    /**
     * Single player whose output is switched between videoView and the dialog's video view; its
     * playingInfo is what each side plays after a switch.
     */
    LivePlayer livePlayer;
    /**
     * Built on the first open and reused; released and cleared in onDestroyView.
     */
    PlayerDialog playerDialog;
    DtVideoView videoView;
    ClassRoomPresenterImpl presenter;
    /**
     * Last list from showLiveList, handed to the dialog each time it opens.
     */
    List<LiveInfo> liveInfos;
    /**
     * True from onResume until onPause or onStop; the auto full-screen task does nothing while it
     * is false.
     */
    private boolean resumed;
    /**
     * Bound to the main looper, so autoFullScreenTask runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public LiveFragment() {
        LiveLogger.log("LiveFragment", "instanceLiveFragment");
    }

    /**
     * Selects the system player type before the layout and its video view are inflated.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LiveLogger.log("LiveFragment", "onCreateView");
        PlayerTypeHelper.selectSystemPlayer();
        return inflater.inflate(R.layout.layout_live_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LiveLogger.log("LiveFragment", "onViewCreated");

        liveInfoView = findView(R.id.view_live_info);
        liveContainer = findView(R.id.ll_live);
        loadingView = findView(R.id.view_loading);
        emptyView = findView(R.id.view_empty_info);
        emptyInfoText = findView(R.id.tv_empty_info);

        liveListController = new LiveListViewController(findView(R.id.rv_live));
        infoBinder = new LiveInfoHeaderView();
        infoBinder.bindViews(liveInfoView);

        videoView = findView(R.id.video_view);
        livePlayer = new LivePlayer();
        livePlayer.setVideoView(videoView);
        videoView.setEnableOverView(false);

        // Every focus change cancels a pending timer and gaining focus posts a new one for 10000
        // ms, so the dialog opens only after ten seconds of unbroken focus.
        liveInfoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                handler.removeCallbacks(autoFullScreenTask);
                if (liveInfoView.isFocused()) {
                    handler.postDelayed(autoFullScreenTask, 10000L);
                    LiveLogger.log("LiveFragment", "[refreshCheckToFullScreen]");
                } else {
                    LiveLogger.log("LiveFragment", "[refreshCheckToFullScreen] failed : not focus");
                }
            }
        });

        // Consumes only key-down of Enter or D-pad centre; other keys pass on.
        liveInfoView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, final int keyCode, KeyEvent event) {
                boolean consume = false;
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_ENTER:
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                                consume = true;
                                // Does nothing when the dialog is already showing.
                                if (playerDialog == null || !playerDialog.isShowing()) {
                                    LiveLogger.log("LiveFragment", "[toLivePlayPage]");
                                    UtTracker2.reportEvent("to_live_play", null);
                                    // Play listener and dismiss handler are attached once, with
                                    // the dialog.
                                    if (playerDialog == null) {
                                        playerDialog = new PlayerDialog(getContext());
                                        playerDialog.playListener = new PlayerDialog.PlayCallback<LiveInfo>() {
                                            @Override
                                            public void onPlay(LiveInfo video) {
                                                LiveLogger.log("LiveFragment", "[play]");
                                                if (video != null && video instanceof LiveInfo) {
                                                    presenter.play(video);
                                                }
                                            }
                                        };
                                        playerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                LiveLogger.log("LiveFragment", "[onDismiss]");
                                                // Moves the player back to the preview and plays
                                                // there whatever stream was playing in the dialog.
                                                livePlayer.setVideoView(videoView);
                                                videoView.play(livePlayer.playingInfo);
                                            }
                                        });
                                    }
                                    // The list is set and the dialog shown, then the preview stops
                                    // before the player is switched to the dialog's video view,
                                    // and the same stream plays there.
                                    playerDialog.setVideoInfoList(liveInfos);
                                    playerDialog.show();
                                    videoView.stop();
                                    livePlayer.setVideoView(playerDialog.videoView);
                                    playerDialog.play(livePlayer.playingInfo);
                                }
                                break;
                        }
                        break;
                }
                return consume;
            }
        });

        // Rows picked in the list go to the presenter; ignored once the presenter has been
        // cleared.
        liveListController.selectionListener = new LiveListViewController.SelectionListener() {
            @Override
            public void onSelect(LiveInfo info) {
                if (presenter != null) {
                    presenter.play(info);
                }
            }
        };

        // Attached after every view is bound, so calls back into this view find all fields set.
        presenter = new ClassRoomPresenterImpl();
        presenter.attachView(this);
    }

    /**
     * Releases the dialog and detaches the presenter; presenter stays null until the view is
     * created again.
     */
    @Override
    public void onDestroyView() {
        LiveLogger.log("LiveFragment", "onDestroyView");
        super.onDestroyView();
        if (playerDialog != null) {
            playerDialog.release();
            playerDialog = null;
        }
        presenter.detach();
        presenter = null;
    }

    /**
     * Setting resumed lets a pending auto full-screen task act again.
     */
    @Override
    public void onResume() {
        super.onResume();
        LiveLogger.log("LiveFragment", "onResume");
        resumed = true;
        if (getView() != null && videoView != null) {
            videoView.resume();
        }
    }

    /**
     * Clearing resumed makes a pending auto full-screen task skip the dialog.
     */
    @Override
    public void onPause() {
        super.onPause();
        LiveLogger.log("LiveFragment", "onPause");
        resumed = false;
        if (getView() != null && videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Stops the preview playback; the null checks cover a fragment whose view was never created.
     */
    @Override
    public void onStop() {
        super.onStop();
        LiveLogger.log("LiveFragment", "onStop");
        if (getView() != null && videoView != null) {
            videoView.stop();
        }
        resumed = false;
    }

    /**
     * Stops the preview again before destruction while the view still exists.
     */
    @Override
    public void onDestroy() {
        LiveLogger.log("LiveFragment", "onDestroy");
        if (getView() != null && videoView != null) {
            videoView.stop();
        }
        super.onDestroy();
    }

    /**
     * Opens the dialog with the same steps as Enter on the header, but only while resumed, the
     * view exists and the header still has focus; the final log line is written whenever those
     * hold, even if the dialog was already showing.
     */
    Runnable autoFullScreenTask = new Runnable() {
        @Override
        public void run() {
            if (resumed && getView() != null && liveInfoView.isFocused()) {
                if (playerDialog == null || !playerDialog.isShowing()) {
                    LiveLogger.log("LiveFragment", "[toLivePlayPage]");
                    UtTracker2.reportEvent("to_live_play", null);
                    if (playerDialog == null) {
                        playerDialog = new PlayerDialog(getContext());
                        playerDialog.playListener = new PlayerDialog.PlayCallback<LiveInfo>() {
                            @Override
                            public void onPlay(LiveInfo video) {
                                LiveLogger.log("LiveFragment", "[play]");
                                if (video != null && video instanceof LiveInfo) {
                                    presenter.play(video);
                                }
                            }
                        };
                        playerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                LiveLogger.log("LiveFragment", "[onDismiss]");
                                livePlayer.setVideoView(videoView);
                                videoView.play(livePlayer.playingInfo);
                            }
                        });
                    }
                    playerDialog.setVideoInfoList(liveInfos);
                    playerDialog.show();
                    videoView.stop();
                    livePlayer.setVideoView(playerDialog.videoView);
                    playerDialog.play(livePlayer.playingInfo);
                }
                LiveLogger.log("LiveFragment", "auto to full screen");
            }
        }
    };

    /**
     * Shows the live content and makes the header focusable again.
     */
    @Override
    public void resetPlayer() {
        loadingView.setVisibility(View.GONE);
        liveContainer.setVisibility(View.VISIBLE);
        liveInfoView.setFocusable(true);
    }

    /**
     * The header cannot gain focus while loading, so it cannot start the auto full-screen timer.
     */
    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        liveContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        liveInfoView.setFocusable(false);
    }

    /**
     * Shows msg in the empty view in place of the live content, with the header unfocusable.
     */
    @Override
    public void showMessage(String msg) {
        loadingView.setVisibility(View.GONE);
        liveContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyInfoText.setText(msg);
        liveInfoView.setFocusable(false);
    }

    /**
     * One list is shared by the fragment and the list controller, and every row is redrawn.
     */
    @Override
    public void showLiveList(List<LiveInfo> data) {
        liveInfos = data;
        liveListController.liveInfos = data;
        liveListController.adapter.notifyDataSetChanged();
    }

    /**
     * The header always takes the new model; when the playing stream changes, the old and new rows
     * are redrawn so the highlight moves, e.g. from row 2 to row 5. Null info or the same instance
     * leaves the list untouched.
     */
    @Override
    public void showLiveInfo(LiveInfo info) {
        infoBinder.setModel(info);
        if (info != null && liveListController.playingInfo != info) {
            if (liveListController.liveInfos != null) {
                int oldIndex = liveListController.liveInfos.indexOf(liveListController.playingInfo);
                int newIndex = liveListController.liveInfos.indexOf(info);
                liveListController.playingInfo = info;
                if (liveListController.adapter != null) {
                    liveListController.adapter.notifyItemChanged(oldIndex);
                    liveListController.adapter.notifyItemChanged(newIndex);
                }
            } else {
                // Without a list, only the playing stream is recorded.
                liveListController.playingInfo = info;
            }
        }
    }

    /**
     * The callback is set before startPlay so it is in place when playback begins.
     */
    @Override
    public void showPlayer(LiveInfo liveInfo, Player.PlayCallback callback) {
        livePlayer.setPlayCallback(callback);
        livePlayer.startPlay(liveInfo);
    }

}
