package com.alibaba.android.dingtalkbase.utils;

import android.util.Log;

/**
 * Error log of the base utils.
 */
public class RimetLog {

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}
