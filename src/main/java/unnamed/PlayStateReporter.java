/*
 * Reports how long a live entry is watched. While playing is true and liveInfo is set, a
 * main-looper Handler sends a continue-timing request every heartbeatSeconds and schedules the
 * next one. endTiming stops the heartbeat and sends one end-timing request. The caller sets
 * liveInfo, transId and playing, while StartTimingCallback sets heartbeatSeconds and starts the
 * first heartbeat.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.android.dingtalk.live.idl.models.ContinueTimingReq;
import com.alibaba.android.dingtalk.live.idl.models.EndTimingV2Req;
import com.alibaba.android.dingtalk.live.rpc.LvServiceImpl;
import com.alibaba.dingtalk.study.live.data.LiveInfo;
import com.alibaba.wukong.Callback;

public final class PlayStateReporter {
    private static final String TAG = "PlayStateReporter";

    public LiveInfo liveInfo;
    public boolean playing;
    public String transId;

    //心跳间隔
    int heartbeatSeconds;


    final void scheduleHeartbeat() {
        if (heartbeatSeconds > 0) {
            // Removing any pending message first keeps at most one heartbeat queued. Example: 180
            // seconds gives a delay of 180000 ms.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, heartbeatSeconds * 1000);
        }
    }

    public final void endTiming() {
        // playing is cleared before the request, so a second call sends nothing until playing is
        // set again.
        if (liveInfo != null && playing) {
            playing = false;
            // Drops the queued heartbeat so that none follows the end request.
            handler.removeMessages(0);

            EndTimingV2Req request = new EndTimingV2Req();
            request.cid = liveInfo.cid;
            request.uuid = liveInfo.uuid;
            request.type = 1;
            request.transId = transId;
            LiveLogger.log(TAG, "[onEndTiming]");
            // The result is only logged and counted for monitoring, and the reporter's state does
            // not change either way.
            LvServiceImpl.getInstance().endTimingV2(request, new Callback() {
                @Override
                public void onSuccess(Object o) {
                    LiveLogger.log(TAG, "[onEndTiming] success");
                    LiveMonitor.commitSuccess("live_end_timing");
                }

                @Override
                public void onProgress(Object o, int i) {
                }

                @Override
                public void onException(String code, String reason) {
                    LiveLogger.log(TAG, "[onEndTiming] failed code:", code, " reason:", reason);
                    LiveMonitor.commitFailure("live_end_timing", code, reason);
                }
            });

        }
    }

    /**
     * Runs on the main looper, so heartbeats and the fields they read are handled on the main
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // report the heartbeat and schedule the next one
                    if (liveInfo != null && playing) {
                        ContinueTimingReq request = new ContinueTimingReq();
                        request.cid = liveInfo.cid;
                        request.uuid = liveInfo.uuid;
                        request.type = 1;
                        request.transId = transId;
                        // Sent with a null callback, so the result of each heartbeat is not seen
                        // here.
                        LvServiceImpl.getInstance().continueTiming(request, null);
                        scheduleHeartbeat();
                    }
                    break;
                default:
            }
        }
    };

}
