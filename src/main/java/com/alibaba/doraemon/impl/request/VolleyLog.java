/*
 * Writes the request library's error lines with String.format under Locale.US, so the format does
 * not depend on the device locale.
 */
package com.alibaba.doraemon.impl.request;

import android.util.Log;

import com.alibaba.doraemon.DoraemonSwitch;

import java.util.Locale;

/**
 * Log of the request library (tag "Volley").
 */
public class VolleyLog {

    public static final String TAG = "Volley";

    /**
     * Computed once, when the class loads. A later change to the debug log switch is not seen
     * unless DEBUG is assigned again.
     */
    public static boolean DEBUG = Log.isLoggable(TAG, Log.VERBOSE) || DoraemonSwitch.isDebugLogEnable();

    public static void e(String format, Object... args) {
        Log.e(TAG, String.format(Locale.US, format, args));
    }

    public static void e(Throwable tr, String format, Object... args) {
        Log.e(TAG, String.format(Locale.US, format, args), tr);
    }
}
