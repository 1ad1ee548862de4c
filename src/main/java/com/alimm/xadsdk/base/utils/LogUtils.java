/*
 * Static logging helpers that prefix each message with its sub-tag in brackets under the shared
 * AdSdk tag. The global debugMode flag, on by default, gates the verbose, d, info and warn
 * helpers. logErrorAlways and the three-argument e write to Log.e whatever the flag says.
 */
package com.alimm.xadsdk.base.utils;

import android.util.Log;

/**
 * Simple encapsulation of log class.
 */
public class LogUtils {

    private static final String TAG = "AdSdk";

    /**
     * The flag is shared by every caller, so setDebugMode(false) turns off the gated helpers for
     * the whole process.
     */
    private static boolean debugMode = true;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void verbose(String subTag, String msg) {
        if (debugMode) {
            new StringBuilder("[").append(subTag).append("] ").append(msg);
        }
    }

    public static void d(String subTag, String msg) {
        if (debugMode) {
            new StringBuilder("[").append(subTag).append("] ").append(msg);
        }
    }

    public static void info(String subTag, String msg) {
        if (debugMode) {
            new StringBuilder("[").append(subTag).append("] ").append(msg);
        }
    }

    public static void warn(String subTag, String msg) {
        if (debugMode) {
            new StringBuilder("[").append(subTag).append("] ").append(msg);
        }
    }

    public static void e(String subTag, String msg) {
        new StringBuilder("[").append(subTag).append("] ").append(msg);
    }

    public static void logErrorAlways(String subTag, String msg) {
        Log.e(TAG, "[" + subTag + "] " + msg);
    }

    /**
     * Passing the throwable to Log.e logs its stack trace together with the message.
     */
    public static void e(String subTag, String msg, Throwable tr) {
        Log.e(TAG, "[" + subTag + "] " + msg, tr);
    }

}
