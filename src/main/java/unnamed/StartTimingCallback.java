/*
 * Handles the reply to a start-timing request for one PlayStateReporter. On success it copies the
 * server's heartbeat interval into the reporter, raises a positive interval to at least 180
 * seconds and starts the heartbeat. A failure is only counted and logged, so the reporter never
 * starts a heartbeat.
 */
package unnamed;

import com.alibaba.android.dingtalk.live.rpc.model.StartTimingV2RspObject;
import com.alibaba.wukong.Callback;

public final class StartTimingCallback implements Callback {
    private static final String TAG = "PlayStateReporter";
    private static final String LIVE_START_TIMING = "live_start_timing";

    /**
     * The reporter whose interval is set and whose heartbeat starts on success.
     */
    final PlayStateReporter reporter;

    public StartTimingCallback(PlayStateReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public final void onSuccess(Object response) {
        StartTimingV2RspObject responseObject = (StartTimingV2RspObject) response;
        LiveLogger.log(TAG, "[onStartTiming] success");
        LiveMonitor.commitSuccess(LIVE_START_TIMING);
        // A null reply counts as success but sets no interval and schedules nothing.
        if (responseObject != null) {
            reporter.heartbeatSeconds = responseObject.heartbeatIntervalSeconds;
            if (reporter.heartbeatSeconds > 0) {
                // Positive values are raised to at least 180: 60 gives 180, 300 stays 300; zero or
                // less is kept and scheduleHeartbeat then does nothing.
                reporter.heartbeatSeconds = Math.max(reporter.heartbeatSeconds, 180);
            }
            reporter.scheduleHeartbeat();
        }
    }

    @Override
    public final void onProgress(Object o, int i) {

    }

    @Override
    public final void onException(String code, String reason) {
        // No interval is set on failure, so this reporter sends no heartbeats.
        LiveMonitor.commitFailure(LIVE_START_TIMING, code, reason);
        LiveLogger.log("[onStartTiming] failed, code", code, ", reason=", reason);
    }
}
