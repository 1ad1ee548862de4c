package com.alibaba.doraemon.impl.crash;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;
import com.alibaba.doraemon.crash.CrashHandler;
import com.alibaba.doraemon.crash.CrashMonitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Artifact "CRASHMONITOR": installs itself as the default uncaught exception handler, tells the
 * registered handlers, then hands the exception on to the handler that was there before.
 */
public class CrashMonitorFetcher implements ArtifactFetcher, CrashMonitor, Thread.UncaughtExceptionHandler {

    private final List<CrashHandler> mHandlers = new CopyOnWriteArrayList<CrashHandler>();
    private Thread.UncaughtExceptionHandler mPrevious;

    @Override
    public void init(Context context) {
        mPrevious = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public Object getArtifact() {
        return this;
    }

    @Override
    public void registerCrashHandler(CrashHandler handler) {
        if (handler != null && !mHandlers.contains(handler)) {
            mHandlers.add(handler);
        }
    }

    @Override
    public void unregisterCrashHandler(CrashHandler handler) {
        mHandlers.remove(handler);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        for (CrashHandler handler : mHandlers) {
            try {
                handler.onCaughtCrash(t, e);
            } catch (Throwable ignored) {
                // one handler's failure does not keep the others from running
            }
        }
        if (mPrevious != null) {
            mPrevious.uncaughtException(t, e);
        }
    }
}
