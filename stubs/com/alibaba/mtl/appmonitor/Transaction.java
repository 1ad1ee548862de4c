/*
 * Stand-in for the AppMonitor SDK's transaction: times the measures begun and ended on it and
 * writes each duration to the log.
 */
package com.alibaba.mtl.appmonitor;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class Transaction {

    private final String mModule;
    private final String mMonitorPoint;
    private final Map<String, Long> mBegins = new HashMap<String, Long>();

    Transaction(String module, String monitorPoint) {
        mModule = module;
        mMonitorPoint = monitorPoint;
    }

    public synchronized void begin(String measureName) {
        mBegins.put(measureName, SystemClock.elapsedRealtime());
    }

    public synchronized void end(String measureName) {
        Long begin = mBegins.remove(measureName);
        if (begin != null) {
            AppMonitor.record("transaction " + mModule + "/" + mMonitorPoint + " " + measureName + "="
                    + (SystemClock.elapsedRealtime() - begin) + "ms");
        }
    }
}
