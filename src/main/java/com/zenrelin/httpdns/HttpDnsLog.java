package com.zenrelin.httpdns;

import android.util.Log;

/**
 * The httpdns log: debug lines only while enabled, errors always.
 */
public class HttpDnsLog {
    private static volatile boolean enabled = false;

    public static void enableLog(boolean enable) {
        enabled = enable;
    }

    public static void Logd(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void Loge(String tag, String msg) {
        Log.e(tag, msg);
    }
}
