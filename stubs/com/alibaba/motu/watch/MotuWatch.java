/*
 * Stand-in for the motu watch (main looper monitor): holds its settings; there is no monitor.
 */
package com.alibaba.motu.watch;

public class MotuWatch {

    private static final MotuWatch sInstance = new MotuWatch();

    private final WatchConfig mWatchConfig = new WatchConfig();

    public static MotuWatch getInstance() {
        return sInstance;
    }

    public WatchConfig getWatchConfig() {
        return mWatchConfig;
    }

    public static class WatchConfig {
        public boolean closeMainLooperMonitor;
    }
}
