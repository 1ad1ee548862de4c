package com.alibaba.wukong.im.base;

import android.util.Log;

/**
 * Info trace of the photo kit and the doc scanner, written to the log.
 */
public final class TraceUtil {

    private TraceUtil() {
    }

    public static void infoOnce(String tag, String msg) {
        Log.i(tag, msg);
    }
}
