/*
 * Logs the device and the app package to the httpdns log at most once, guarded by a shared flag.
 */
package com.zenrelin.httpdns;

import android.content.Context;
import android.os.Build;

/**
 * Reports the device using httpdns once, to the httpdns log.
 */
public class HttpDnsReport {
    private static volatile boolean reported = false;

    public static boolean isDeviceReported() {
        return reported;
    }

    public static synchronized void report(Context context) {
        if (reported) {
            return;
        }
        // The flag is set even while debug logging is off, so that call still counts and later
        // calls log nothing.
        reported = true;
        HttpDnsLog.Logd("httpdns", "device " + Build.MANUFACTURER + " " + Build.MODEL + " app "
                + context.getPackageName());
    }
}
