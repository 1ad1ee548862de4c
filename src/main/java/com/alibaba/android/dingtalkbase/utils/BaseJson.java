/*
 * Shared failure handler for the JSON helpers. It prints the stack trace and rethrows wrapped in a
 * RuntimeException in debug mode. Otherwise it logs the trace under tag json and prints a debug
 * trace, then returns so callers can use their fallback.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.util.Log;

import com.alibaba.doraemon.Doraemon;

import unnamed.DebugTrace;

public class BaseJson {
    private static final String MODULE = "json";

    protected static void processThrowable(Throwable t) {

        if (t != null) {
            t.printStackTrace();
        }

        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            throw new RuntimeException(t);
        }

        StringBuilder sb = new StringBuilder("json convert fail :");
        sb.append(Log.getStackTraceString(t));
        Log.e(MODULE, sb.toString());
        DebugTrace.print();
    }
}
