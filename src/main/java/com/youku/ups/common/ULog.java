/*
 * Thin static facade that forwards each call to LogUtils under the fixed tag Ap_ups, so all output
 * from this module can be filtered by that one tag.
 */
package com.youku.ups.common;

import com.youku.aliplayercommon.utils.LogUtils;

/**
 * Log输出
 */
public class ULog {


    private static final String TAG = "Ap_ups";

    public static void v(String content) {
        LogUtils.v(TAG, content);
    }

    public static void v(String... content) {
        LogUtils.v(TAG, content);
    }

    public static void d(String content) {
        LogUtils.d(TAG, content);
    }

    public static void d(String... content) {
        LogUtils.d(TAG, content);
    }

    /**
     * Splits content into 2000-character chunks, each sent through d: 4500 characters become three
     * calls covering 0–2000, 2000–4000 and 4000–4500. Nothing is logged when debug logging is off
     * or when content is null or empty.
     */
    public static void d_long(String content) {
        if (LogUtils.enableDebug) {
            if (content != null) {
                int len = content.length();

                // Chunk size in characters; substring counts UTF-16 units, so a surrogate pair can
                // be split at a chunk boundary.
                int mod = 2000;

                for (int i = 0; i < len; i = i + mod) {
                    String log;
                    if (len > i + mod)
                        log = content.substring(i, i + mod);
                    else
                        log = content.substring(i, len);
                    d(log);
                }
            }
        }
    }

    public static void i(String content) {
        LogUtils.i(TAG, content);
    }

    public static void i(String... content) {
        LogUtils.i(TAG, content);
    }

    public static void e(String content) {
        LogUtils.e(TAG, content);
    }

    public static void e(String... content) {
        LogUtils.e(TAG, content);
    }

    public static void w(String content) {
        LogUtils.w(TAG, content);
    }

    public static void w(String... content) {
        LogUtils.w(TAG, content);
    }

    public static void markMilestoneLog(String content) {
        LogUtils.markMilestoneLog(TAG, content);
    }

    public static void markMilestoneLog(String... content) {
        LogUtils.markMilestoneLog(TAG, content);
    }
}
