package com.alibaba.doraemon.crash;

/**
 * Artifact "CRASHMONITOR": hands uncaught exceptions to the registered handlers.
 */
public interface CrashMonitor {

    void registerCrashHandler(CrashHandler handler);

    void unregisterCrashHandler(CrashHandler handler);
}
