package com.alibaba.doraemon.crash;

/**
 * Told of an uncaught exception before the process dies.
 */
public interface CrashHandler {

    void onCaughtCrash(Thread t, Throwable e);
}
