package com.alibaba.doraemon.log;

import android.os.HandlerThread;

/**
 * The one thread that the file loggers write on when the switch gives them a handler thread.
 */
public class FLHandlerThread extends HandlerThread {

    private static FLHandlerThread sInstance;

    private FLHandlerThread() {
        super("Doraemon-FileLogger");
    }

    public static synchronized FLHandlerThread getInstance() {
        if (sInstance == null) {
            sInstance = new FLHandlerThread();
            sInstance.start();
        }
        return sInstance;
    }
}
