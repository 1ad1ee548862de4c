/*
 * Drives one video view through entering and leaving live rooms, using a small state machine held
 * in status. startPlay picks a path from the requested item, playingInfo and status. For live
 * items, enterAndPlay calls the repository's enterLive and then realPlay, and switching away from
 * a live item first calls leaveLive, parks the new item in pendingInfo and lets resetPlayer start
 * it afterwards. Repository callbacks post their work to mainHandler, so status and the fields
 * change on the main looper. viewCallback, attached by setVideoView, starts and ends
 * PlayStateReporter timing and forwards each event to the caller's callback.
 */
package com.alibaba.dingtalk.study.live.player;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.dingtalk.live.idl.models.StartTimingV2Req;
import com.alibaba.android.dingtalk.live.rpc.LvServiceImpl;
import com.alibaba.dingtalk.study.live.data.LiveInfo;

import unnamed.ApiError;
import unnamed.Callback6;
import unnamed.CodecUtils;
import unnamed.UtTracker2;
import unnamed.LiveInfoRepository;
import unnamed.LiveLogger;
import unnamed.VideoInfo2;
import unnamed.Player;
import unnamed.PlayStateReporter;
import unnamed.ResultCallback;
import unnamed.StartTimingCallback;

public final class LivePlayer implements Player {
    static final Object TAG = "LivePlayer";
    /**
     * Item being entered or played; the view callbacks compare against it by reference, not
     * equals, and resetPlayer clears it.
     */
    public LiveInfo playingInfo;
    /**
     * Only live items move this off Idle, so a non-live item plays while status stays Idle.
     */
    Status status = Status.Idle;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Latest item requested while the current one is being let go; a newer request overwrites it,
     * and resetPlayer takes and starts it.
     */
    private LiveInfo pendingInfo;
    private Player videoView;
    private PlayStateReporter stateReporter = new PlayStateReporter();
    private Player.PlayCallback playCallback;
    /**
     * Listener installed on the video view; it does the timing bookkeeping for playingInfo, then
     * passes the event on to playCallback when one is set.
     */
    private Player.PlayCallback<VideoInfo2> viewCallback = new Player.PlayCallback<VideoInfo2>() {
        @Override
        public final void onPlayStart(VideoInfo2 info) {
            if (info == LivePlayer.this.playingInfo) {
                PlayStateReporter reporter = LivePlayer.this.stateReporter;
                if (reporter.liveInfo == null) {
                    LiveLogger.log("PlayStateReporter", "[onStartTiming] failed: info null");
                } else if (!reporter.playing) {
                    // While the playing flag is set, further start events send no start-timing
                    // request.
                    reporter.playing = true;
                    StartTimingV2Req req = new StartTimingV2Req();
                    req.cid = reporter.liveInfo.cid;
                    req.uuid = reporter.liveInfo.uuid;
                    req.type = 1;
                    // The id is stored on the reporter as well as sent in the request.
                    reporter.transId = String.valueOf(CodecUtils.nextUniqueId());
                    req.transId = reporter.transId;
                    LiveLogger.log("PlayStateReporter", "[onStartTiming]");
                    LvServiceImpl.getInstance().startTimingV2(req, new StartTimingCallback(reporter));
                }
            }
            if (LivePlayer.this.playCallback != null) {
                LivePlayer.this.playCallback.onPlayStart(info);
            }
        }

        @Override
        public final void onPlayError(VideoInfo2 info, Callback6.ErrorInfo error) {
            // Timing ends only for the current item; events from a replaced item are still
            // forwarded below.
            if (info == LivePlayer.this.playingInfo) {
                LivePlayer.this.stateReporter.endTiming();
            }
            if (LivePlayer.this.playCallback != null) {
                LivePlayer.this.playCallback.onPlayError(info, error);
            }
        }

        @Override
        public final void onPlayComplete(VideoInfo2 info) {
            if (info == LivePlayer.this.playingInfo) {
                LivePlayer.this.stateReporter.endTiming();
            }
            if (LivePlayer.this.playCallback != null) {
                LivePlayer.this.playCallback.onPlayComplete(info);
            }
        }
    };

    @Override
    public final void play(VideoInfo2 videoInfo) {
        // Callers must pass a LiveInfo, otherwise the cast throws ClassCastException.
        startPlay((LiveInfo) videoInfo);
    }

    /**
     * Null or the view already attached is ignored; otherwise the old view loses viewCallback
     * before the new one gets it, so a replaced view no longer reports into this player.
     */
    public final void setVideoView(Player videoView) {
        if (videoView == null || videoView == this.videoView) {
            return;
        }
        if (this.videoView != null) {
            this.videoView.setPlayCallback(null);
        }
        this.videoView = videoView;
        this.videoView.setPlayCallback(this.viewCallback);
    }

    public final void startPlay(LiveInfo info) {
        // A null item is reported as error -1 through playCallback, and nothing else changes.
        if (info == null) {
            if (this.playCallback != null) {
                this.playCallback.onPlayError(info, new ApiError(-1, "info null"));
            }
            LiveLogger.log(TAG, "[updateLiveView] failed: info null");
            return;
        }
        if (this.playingInfo == null) {
            this.playingInfo = info;
            enterAndPlay(this.playingInfo);
        } else if (this.playingInfo != info) {
            // Idle with a different item, for example a non-live item currently playing or a live
            // item whose enter failed: switch directly without leaving.
            if (this.status == Status.Idle) {
                LiveLogger.log(TAG, "[startPlay] playAfterEnter");
                this.playingInfo = info;
                enterAndPlay(this.playingInfo);
            } else if (this.status == Status.Playing) {
                LiveLogger.log(TAG, "[startPlay] stopPlay");
                // The new item is remembered here and is started by resetPlayer once the current
                // one is let go.
                this.pendingInfo = info;
                if (this.playingInfo == null) {
                    LiveLogger.log(TAG, "[stopPlay] failed: info null needLeave : ");
                    resetPlayer();
                } else if (this.status == Status.Playing || this.status == Status.Idle) {
                    // A non-live item needs no leave call, so reset at once, which starts
                    // pendingInfo in the same call when a view is attached.
                    if (!this.playingInfo.isLive) {
                        resetPlayer();
                    } else {
                        // Leaving blocks further switches until leaveLive answers; success and
                        // error both post resetPlayer, so a failed leave still frees the player.
                        this.status = Status.Leaving;
                        UtTracker2.reportEvent("leave_live_room", null);
                        LiveInfoRepository.SingletonHolder.instance.leaveLive(this.playingInfo, new ResultCallback() {
                            @Override
                            public final void onSuccess2(Object obj) {
                                UtTracker2.reportEvent("leave_live_room_suc", null);
                                LivePlayer.this.mainHandler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        LivePlayer.this.resetPlayer();
                                    }
                                });
                            }

                            @Override
                            public final void onError(Callback6.ErrorInfo error) {
                                LivePlayer.this.mainHandler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        LivePlayer.this.resetPlayer();
                                    }
                                });
                            }
                        });
                    }
                } else if (this.status == Status.Leaving) {
                    LiveLogger.log(TAG, "[stopPlay] failed: is leaving");
                } else if (this.status == Status.Entering) {
                    LiveLogger.log(TAG, "[stopPlay] failed: is entering");
                }
            } else if (this.status == Status.Leaving) {
                // Already leaving: only the newest request is kept, e.g. requesting B and then C
                // while leaving A ends up starting C.
                LiveLogger.log(TAG, "[startPlay] isLeaving");
                this.pendingInfo = info;
            } else {
                // Entering status: a switch is refused with error -1 instead of being queued.
                if (this.playCallback != null) {
                    this.playCallback.onPlayError(info, new ApiError(-1, "too frequence"));
                }
                LiveLogger.log(TAG, "[startPlay] error : starting too frequence");
            }
        } else if (this.status == Status.Idle) {
            // The same item again while Idle restarts it, which also retries a live enter that
            // failed.
            LiveLogger.log(TAG, "[startPlay] same info restart");
            enterAndPlay(this.playingInfo);
        } else if (this.status == Status.Leaving) {
            // The same item requested while its own leave is in progress is queued and entered
            // again after the reset; for Playing or Entering a repeated request does nothing.
            LiveLogger.log(TAG, "[startPlay] same info start after leave");
            this.pendingInfo = info;
        }
    }

    @Override
    public final void stop() {
        // Stops only the view; status, playingInfo and timing are left as they are.
        if (videoView != null) {
            videoView.stop();
        }
    }

    @Override
    public final void setPlayCallback(Player.PlayCallback callback) {
        this.playCallback = callback;
    }

    /**
     * Hands playingInfo to the view, or reports a failure when no view or no item is present;
     * timing still running for the reporter's previous item is ended before the reporter is
     * pointed at the current one.
     */
    final void realPlay() {
        if (videoView == null || playingInfo == null) {
            UtTracker2.reportEvent("live_play_failed", null);
            LiveLogger.log(TAG, "[realPlay] failed: view null");
        } else {
            PlayStateReporter reporter = this.stateReporter;
            LiveInfo current = playingInfo;
            if (reporter.liveInfo != null && reporter.playing) {
                reporter.endTiming();
            }
            reporter.liveInfo = current;
            videoView.play(playingInfo);
            LiveLogger.log(TAG, "[realPlay] play ");
        }
    }

    /**
     * Non-live items play at once; live items first enter the room, with status Entering while the
     * request is out.
     */
    private void enterAndPlay(LiveInfo info) {
        if (!info.isLive) {
            realPlay();
        } else {
            UtTracker2.reportEvent("enter_live_room", null);
            this.status = Status.Entering;
            LiveInfoRepository.SingletonHolder.instance.enterLive(info, new ResultCallback() {
                @Override
                public final void onSuccess2(Object obj) {
                    UtTracker2.reportEvent("enter_live_room_suc", null);
                    LiveLogger.log(LivePlayer.TAG, "[enterRoom]");
                    LivePlayer.this.mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            LivePlayer.this.realPlay();
                            LivePlayer.this.status = Status.Playing;
                        }
                    });
                }

                @Override
                public final void onError(Callback6.ErrorInfo error) {
                    LiveLogger.log(LivePlayer.TAG, "[enterRoom] exception:", error.getCode(), "----", error.getMessage());
                    LivePlayer.this.mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            // On failure status returns to Idle but playingInfo is kept, so the
                            // next startPlay with the same item retries the enter.
                            LivePlayer.this.status = Status.Idle;
                        }
                    });
                }
            });
        }
    }

    /**
     * Clears the current item, ends timing and stops the view, then starts any parked item;
     * clearing playingInfo first makes that nested startPlay take its direct enterAndPlay path.
     */
    final void resetPlayer() {
        this.playingInfo = null;
        this.stateReporter.endTiming();
        this.status = Status.Idle;
        if (this.videoView != null) {
            this.videoView.stop();
            // Parked items are started only when a view is attached; without one, pendingInfo
            // stays set.
            if (this.pendingInfo != null) {
                LiveInfo info = this.pendingInfo;
                this.pendingInfo = null;
                startPlay(info);
            }
        }
    }

    /**
     * Idle: nothing in flight; Entering and Leaving: waiting on the room repository; Playing:
     * entered and handed to the view.
     */
    public enum Status {
        Idle,
        Leaving,
        Entering,
        Playing
    }
}
