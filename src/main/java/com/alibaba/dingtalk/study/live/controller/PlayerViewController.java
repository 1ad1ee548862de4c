/*
 * Drives one video view through entering, playing and leaving a live room, using a four-state
 * status that makes a room switch wait until the previous room has been left. startPlay picks an
 * action from the status and the identity of the requested info. enterRoom and stopPlay send
 * asynchronous repository requests and post their results to the main looper, where status is
 * updated. A request made while leaving is parked in pendingInfo, and resetState replays it once
 * the leave completes.
 */
package com.alibaba.dingtalk.study.live.controller;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.dingtalk.study.live.data.LiveInfo;
import com.alibaba.dingtalk.study.ui.widget.DtVideoView;

import unnamed.Callback6;
import unnamed.CorePlayer;
import unnamed.EmptyLoaderCallback;
import unnamed.LiveInfoRepository;
import unnamed.LiveLogger;
import unnamed.PlayStateReporter;
import unnamed.ResultCallback;
import unnamed.UtTracker2;

public final class PlayerViewController {

    public interface Listener {

        void onLiveInfo(LiveInfo liveInfo);
    }

    DtVideoView videoView;
    public Listener listener;

    /**
     * The room last entered or being entered. startPlay compares it by reference, and only
     * resetState clears it.
     */
    LiveInfo currentInfo;
    /**
     * Holds one queued request for resetState to replay. A later call overwrites an earlier one,
     * so only the latest queued room starts.
     */
    private LiveInfo pendingInfo;

    Status status = Status.Idle;

    /**
     * Transitions are Idle to Entering in enterRoom, then Entering to Playing or back to Idle when
     * the fetch succeeds or fails. Playing or Idle go to Leaving in stopPlay, and Leaving returns
     * to Idle in resetState.
     */
    public enum Status { // 状态机
        Idle,
        Leaving,
        Entering,
        Playing
    }

    private static final String TAG = "PlayerViewController";

    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Ends the reporter's timing before notifying. The listener gets currentInfo as it is at
     * completion time, not the callback's argument.
     */
    private CorePlayer.CompletionListener completionListener = new CorePlayer.CompletionListener() {
        @Override
        public void onCompletion(Object o) { // 播放结束
            playback.endTiming();
            if (listener != null) {
                listener.onLiveInfo(currentInfo);
            }
        }
    };

    PlayStateReporter playback = new PlayStateReporter();

    public PlayerViewController(DtVideoView videoView) {
        this.videoView = videoView;
        videoView.setPlayCallback(new EmptyLoaderCallback<LiveInfo>() {
            @Override
            public void onPlayComplete(LiveInfo info) {
                completionListener.onCompletion(info);
            }
        });
    }

    /**
     * A different room starts at once when nothing is current or the status is Idle. When Playing
     * it is queued and stopPlay runs; when Leaving it is only queued; when Entering it is dropped.
     * Example: with A Playing, startPlay(B) queues B and leaves A. When the leave returns,
     * resetState clears A and calls startPlay(B), which finds currentInfo null and enters B.
     */
    public void startPlay(final LiveInfo info) {
        if (info == null) {
            LiveLogger.log(TAG, "[updateLiveView] failed: info null");
            return;
        }

        if (currentInfo == null) {
            currentInfo = info;
            enterRoom(currentInfo);
        } else if (currentInfo != info) {
            if (status == Status.Idle) {
                LiveLogger.log(TAG, "[startPlay] playAfterEnter");
                currentInfo = info;
                enterRoom(currentInfo);
            } else if (status == Status.Playing) {
                LiveLogger.log(TAG, "[startPlay] stopPlay");
                pendingInfo = info;
                stopPlay();
            } else if (status == Status.Leaving) {
                LiveLogger.log(TAG, "[startPlay] isLeaving");

                pendingInfo = info;

            } else {
                LiveLogger.log(TAG, "[startPlay] error : starting too frequence");
            }
        } else {
            // For the same object, it re-enters only when Idle and is queued when Leaving. While
            // Entering or Playing the call does nothing.
            if (status == Status.Idle) {
                LiveLogger.log(TAG, "[startPlay] same info restart");
                enterRoom(currentInfo);

            } else if (status == Status.Leaving) {
                LiveLogger.log(TAG, "[startPlay] same info start after leave");
                pendingInfo = info;
                // restart after leave

            }
        }
    }

    /**
     * Entering is set before the request is sent, so startPlay calls made during the fetch take
     * the Entering branches instead of entering a second time.
     */
    private void enterRoom(LiveInfo info) {
        UtTracker2.reportEvent("enter_live_room", null);
        status = Status.Entering;
        LiveInfoRepository.SingletonHolder.instance.fetchPlaying(info, new ResultCallback() {
            @Override
            public void onSuccess2(Object o) {
                UtTracker2.reportEvent("enter_live_room_suc", null);
                LiveLogger.log(TAG, "[enterRoom]");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (videoView != null && currentInfo != null) {
                            videoView.play(currentInfo);
                            LiveLogger.log(TAG, "[realPlay] play ");
                        } else {
                            UtTracker2.reportEvent("live_play_failed", null);
                            LiveLogger.log(TAG, "[realPlay] failed: view null");
                        }
                        // Status becomes Playing even when the view or currentInfo was null and
                        // nothing was played. The play uses currentInfo as read when the runnable
                        // runs.
                        status = Status.Playing;
                    }
                });
            }

            @Override
            public void onError(final Callback6.ErrorInfo error) {
                LiveLogger.log(TAG, "[enterRoom] exception:", error.getCode(), "----", error.getMessage());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // currentInfo is kept, so a later startPlay with the same object takes the
                        // same-info Idle branch and tries enterRoom again.
                        status = Status.Idle;
                    }
                });
            }
        });
    }

    public void resume() {
        if (currentInfo != null && videoView != null) {
            videoView.resume();
        }
    }

    public void pause() {
        if (currentInfo != null && videoView != null) {
            videoView.pause();
        }
    }

    /**
     * 和重置不一样
     */
    public void stop(){
        // Stops only the view. Status, currentInfo and pendingInfo stay unchanged, unlike stopPlay
        // and resetState.
        if(videoView != null) {
            videoView.stop();
        }
    }

    public void stopPlay() {
        if (currentInfo != null) {
            // A leave starts only from Playing or Idle. While Entering or already Leaving, the
            // call is just logged.
            if (status != Status.Playing && status != Status.Idle) {
                if (status == Status.Leaving) {
                    LiveLogger.log(TAG, "[stopPlay] failed: is leaving");
                } else if (status == Status.Entering) {
                    LiveLogger.log(TAG, "[stopPlay] failed: is entering");
                }
            } else {
                status = Status.Leaving;

                UtTracker2.reportEvent("leave_live_room", null);
                // Success and error both post resetState, so a failed leave still returns to Idle
                // and starts any queued room.
                LiveInfoRepository.SingletonHolder.instance.fetchNext(currentInfo, new ResultCallback() {
                    @Override
                    public void onSuccess2(Object obj) {
                        UtTracker2.reportEvent("leave_live_room_suc", null);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                resetState();
                            }
                        });
                    }

                    @Override
                    public void onError(Callback6.ErrorInfo errorInfo) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                resetState();
                            }
                        });
                    }
                });
            }
        } else {
            // With no current room there is nothing to leave, so resetState runs at once and may
            // start a queued room synchronously.
            LiveLogger.log(TAG, "[stopPlay] failed: info null needLeave : ");
            resetState();
        }
    }

    // 回到空闲状态，若有待播放的直播则重新开始
    void resetState() {
        // State is cleared before the startPlay call below, so the replayed request sees
        // currentInfo null and goes straight to enterRoom. The queued room is replayed only when a
        // view exists.
        currentInfo = null;
        status = Status.Idle;
        if (videoView != null) {
            videoView.stop();

            if (pendingInfo != null) {
                LiveInfo info = pendingInfo;
                pendingInfo = null;
                startPlay(info);
            }
        }
    }
}
