/*
 * Keeps process-wide release state: a releasing flag and a timeout counter, both guarded by
 * releaseLock. Two handlers are created lazily: one for the main looper, and one for a background
 * thread named "OttAsyncExecutor" that runs posted tasks in order. Each call to onReleaseTimeout
 * sends one stats hit and raises the counter, and the process is killed once the counter reaches a
 * property-driven limit. onReleaseReset zeroes the counter, so the limit counts timeouts since the
 * last reset.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.ut.mini.internal.UTOriginalCustomHitBuilder;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.tools.SystemProUtils;

import java.util.HashMap;

public final class OttGlobal {
    public static int releaseCheckMs = 8000;
    public static int releaseMaxMs = 30000;


    public static boolean releaseFlag = false;
    private static boolean releasing = false;
    /**
     * Guards both releasing and releaseTimeoutCount.
     */
    private static Object releaseLock = new Object();
    private static int releaseTimeoutCount = 0;


    public static void setReleasing(boolean releasing) {
        synchronized (releaseLock) {
            OttGlobal.releasing = releasing;
        }
    }

    public static boolean isReleasing() {
        synchronized (releaseLock) {
            return releasing;
        }
    }

    public static void notifyReleaseStart() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("OttGlobal", "notifyReleaseStart");
        }
        try {
            if (OTTPlayer.getInstance().networkCallback != null) {
                NetworkCallback l = OTTPlayer.getInstance().networkCallback;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if ((OTTPlayer.getInstance().networkCallback == null) && SdkLog.isLoggable()) {
            SdkLog.logDebug("OttGlobal", "notifyReleaseStart listener is null");
        }
    }

    public static void notifyReleaseEnd() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("OttGlobal", "notifyReleaseEnd");
        }

        // The runnable is built only when a callback exists at call time. The callback is read
        // again inside run because the field can change before the main looper runs the task.
        if (OTTPlayer.getInstance().networkCallback != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (OTTPlayer.getInstance().networkCallback != null) {
                            NetworkCallback l = OTTPlayer.getInstance().networkCallback;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            if (mainHandler == null) {
                // Built on first use from sdkContext's main looper, so sdkContext must already be
                // set when a callback is present.
                mainHandler = new Handler(OTTPlayer.getInstance().sdkContext.getMainLooper());
            }

            mainHandler.post(runnable);
        } else {
            if (SdkLog.isLoggable()) {
                SdkLog.logDebug("OttGlobal", "notifyReleaseEnd listener is null");
            }
        }
    }

    private static HandlerThread releaseThread;
    private static Handler mainHandler;
    private static Handler asyncHandler;

    /**
     * Synchronized on the class, so concurrent first calls create one HandlerThread. That thread
     * keeps running and serves every later post in submission order.
     */
    public static synchronized void postAsync(Runnable runnable) {
        if (null == asyncHandler) {
            releaseThread = new HandlerThread("OttAsyncExecutor");
            releaseThread.start();
            asyncHandler = new Handler(releaseThread.getLooper());
        }
        asyncHandler.post(runnable);
    }

    public static void onReleaseTimeout() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("OttGlobal", "onReleaseTimeout mReleaseTimeoutTimes=" + releaseTimeoutCount);
        }
        String item = "19999";
        synchronized (releaseLock) {
            releaseTimeoutCount++;
            OttUtManager utManger = OttUtManager.getInstance();
            // Snapshot taken under the lock, so the hit reports this call's count even if another
            // timeout follows.
            int count = releaseTimeoutCount;
            String eventId = "ott_player_release_timeout";
            HashMap<String, String> values = new HashMap<String, String>();
            PlayerStatsInfo.getInstance().fillProperties(item, values);
            values.put("timeout_times", String.valueOf(count));
            try {
                utManger.sendHitBuilder(new UTOriginalCustomHitBuilder(utManger.pageName,
                        19999, eventId, PlayerStatsInfo.getInstance().sessionId, null, values));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The limit comes from this property with default "5", and a failed parse is
            // swallowed, keeping 5. Examples: "3" kills on the third timeout, "abc" on the fifth,
            // and "0" or a negative value on the first.
            String stMaxTimes = SystemProUtils.getComplianceSystemProperties("ottsdk_release_timout_times", "5");
            int maxTimes = 5;
            try {
                maxTimes = Integer.parseInt(stMaxTimes);
            } catch (Exception e) {
            }
            // Kill the process once releases have timed out too often
            if (releaseTimeoutCount >= maxTimes) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logDebug("OttGlobal", "onReleaseTimeout kill self");
                }
                // The counter is not reset here because the process ends.
                Process.killProcess(Process.myPid());
            }
        }
    }

    public static void onReleaseReset() {
        if (SdkLog.isLoggable()) {
            SdkLog.logDebug("OttGlobal", "onReleaseReset");
        }
        synchronized (releaseLock) {
            // Zeroing under the same lock keeps a reset from interleaving with an increment and
            // limit check in onReleaseTimeout.
            releaseTimeoutCount = 0;
        }
    }
}
