package com.alibaba.doraemon;

import android.util.Log;

/**
 * Log of the Doraemon libraries. d/i/w/e write to logcat; the outLog calls are the ones that
 * always go out, debug only when the debug log switch is on.
 */
public class DoraemonLog {

    private static final String TAG = "Doraemon";

    public static void d(String tag, String msg) {
        if (DoraemonSwitch.isDebugLogEnable()) {
            Log.d(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable t) {
        if (DoraemonSwitch.isDebugLogEnable()) {
            Log.d(tagOf(tag), String.valueOf(msg), t);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tagOf(tag), String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tagOf(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tagOf(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tagOf(tag), String.valueOf(msg), t);
    }

    public static void outLogError(String tag, String msg) {
        Log.e(tagOf(tag), String.valueOf(msg));
    }

    public static void outLogDebug(String tag, String msg) {
        if (DoraemonSwitch.isDebugLogEnable()) {
            Log.d(tagOf(tag), String.valueOf(msg));
        }
    }

    private static String tagOf(String tag) {
        return tag == null || tag.length() == 0 ? TAG : tag;
    }
}
