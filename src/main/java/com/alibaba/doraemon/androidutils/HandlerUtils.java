/*
 * Checks whether the caller is on the main thread, and hands out one lazily made Handler bound to
 * the main looper.
 */
package com.alibaba.doraemon.androidutils;

import android.os.Handler;
import android.os.Looper;

/**
 * Main thread helpers.
 */
public class HandlerUtils {

    private static Handler sMainLooperHandler;

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Synchronized so that concurrent first calls create only one Handler.
     */
    public static synchronized Handler getMainLooperHandler() {
        if (sMainLooperHandler == null) {
            sMainLooperHandler = new Handler(Looper.getMainLooper());
        }
        return sMainLooperHandler;
    }
}
