/*
 * Pairs each constant with a Thread and a Handler on that thread's Looper; Main uses the main
 * looper, and Live starts its own HandlerThread.
 */
package com.alibaba.dingtalk.study.common.multiThread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public enum TargetThread {
    Main(null),
    /**
     * Created during enum initialization, so this thread starts on the first use of TargetThread.
     */
    Live(new HandlerThread("live"));

    private Thread mThread;

    private Handler mHandler;


    TargetThread(HandlerThread thread) {
        if (thread != null) {
            if (!thread.isAlive()) {
                thread.start();
            }
            mThread = thread.getLooper().getThread();
            mHandler = new Handler(thread.getLooper());
        } else {
            mThread = Looper.getMainLooper().getThread();
            mHandler = new Handler(Looper.getMainLooper());
        }
    }

    public final Thread thread() {
        return mThread;
    }

    public final Handler handler() {
        return mHandler;
    }
}
