/*
 * Stand-in for the motu crash reporter: once enabled, an uncaught exception is written to the log
 * (tag "MotuCrashReporter") with the app and user it was enabled for, then handed on to the
 * handler that was in place before.
 */
package com.alibaba.motu.crashreporter;

import android.content.Context;
import android.util.Log;

public class MotuCrashReporter {

    private static final String TAG = "MotuCrashReporter";
    private static final MotuCrashReporter sInstance = new MotuCrashReporter();

    private volatile String mAppId;
    private volatile String mAppVersion;
    private volatile String mUserNick;
    private boolean mEnabled;

    public static MotuCrashReporter getInstance() {
        return sInstance;
    }

    public synchronized void enable(Context context, String appId, String appKey, String appVersion,
                                    String channel, String userNick, ReporterConfigure configure) {
        mAppId = appId;
        mAppVersion = appVersion;
        mUserNick = userNick;
        Log.i(TAG, "enable " + appId + " version=" + appVersion + " channel=" + channel + " " + configure);
        if (mEnabled) {
            return;
        }
        mEnabled = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Log.e(TAG, "crash of " + mAppId + " " + mAppVersion + " user=" + mUserNick + " in "
                        + thread.getName(), throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    public void setUserNick(String userNick) {
        mUserNick = userNick;
    }
}
