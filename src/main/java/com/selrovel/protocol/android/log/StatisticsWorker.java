package com.selrovel.protocol.android.log;

import com.selrovel.protocol.android.Foreground;

/**
 * Records the SDK's transfer statistics to the trace log.
 */
public class StatisticsWorker {

    private static long startTime;

    public static void init() {
        startTime = System.currentTimeMillis();
        TraceLogger.i("[stat] started at %d", startTime);
    }

    /**
     * "1" while the app runs in the background, else "0".
     */
    public static String getBackgroundValue() {
        return Foreground.isForeground() ? "0" : "1";
    }

    public static void commitUpload(int type, String key, long size, int status, long rt, String background) {
        TraceLogger.i("[stat] upload type=%d key=%s size=%d status=%d rt=%d back=%s",
                type, key, size, status, rt, background);
    }
}
