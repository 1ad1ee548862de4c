/*
 * Stand-in for the AppMonitor SDK (com.alibaba.mtl.appmonitor): the performance and error
 * counters the app commits are written to the log (tag "AppMonitor") instead of being uploaded.
 */
package com.alibaba.mtl.appmonitor;

import android.util.Log;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class AppMonitor {

    static final String TAG = "AppMonitor";

    private static volatile boolean sLogEnabled;

    static void record(String line) {
        if (sLogEnabled) {
            Log.i(TAG, line);
        } else {
            Log.d(TAG, line);
        }
    }

    public static void enableLog(boolean enable) {
        sLogEnabled = enable;
    }

    /**
     * Only logs the rate, and no commit is ever sampled out here, unlike the SDK, where the
     * sampling rate decides which commits are kept.
     */
    public static void setSampling(int sampling) {
        record("sampling " + sampling);
    }

    public static void setStatisticsInterval(int seconds) {
        record("statistics interval " + seconds);
    }

    public static void register(String module, String monitorPoint, MeasureSet measures) {
        register(module, monitorPoint, measures, null, false);
    }

    public static void register(String module, String monitorPoint, MeasureSet measures,
                                DimensionSet dimensions, boolean isCommitDetail) {
        record("register " + module + "/" + monitorPoint + " measures=" + measures
                + " dimensions=" + dimensions + " detail=" + isCommitDetail);
    }

    public static class Stat {

        public static void commit(String module, String monitorPoint, MeasureValueSet measures) {
            commit(module, monitorPoint, null, measures);
        }

        public static void commit(String module, String monitorPoint, DimensionValueSet dimensions,
                                  MeasureValueSet measures) {
            record("stat " + module + "/" + monitorPoint + " " + dimensions + " " + measures);
        }

        public static void commit(String module, String monitorPoint, double value) {
            commit(module, monitorPoint, null, value);
        }

        public static void commit(String module, String monitorPoint, DimensionValueSet dimensions, double value) {
            record("stat " + module + "/" + monitorPoint + " " + dimensions + " " + value);
        }

        /**
         * begin and end only log here and measure no time, unlike the SDK, where the time between
         * them is recorded as the measure's value.
         */
        public static void begin(String module, String monitorPoint, String measureName) {
            record("stat begin " + module + "/" + monitorPoint + " " + measureName);
        }

        public static void end(String module, String monitorPoint, String measureName) {
            record("stat end " + module + "/" + monitorPoint + " " + measureName);
        }

        public static Transaction createTransaction(String module, String monitorPoint) {
            return new Transaction(module, monitorPoint);
        }
    }

    public static class Counter {

        public static void commit(String module, String monitorPoint, double value) {
            commit(module, monitorPoint, null, value);
        }

        public static void commit(String module, String monitorPoint, String arg, double value) {
            record("counter " + module + "/" + monitorPoint + " " + (arg == null ? "" : arg + " ") + value);
        }
    }

    public static class Alarm {

        public static void commitSuccess(String module, String monitorPoint) {
            commitSuccess(module, monitorPoint, null);
        }

        public static void commitSuccess(String module, String monitorPoint, String arg) {
            record("alarm success " + module + "/" + monitorPoint + (arg == null ? "" : " " + arg));
        }

        public static void commitFail(String module, String monitorPoint, String errorCode, String errorMsg) {
            commitFail(module, monitorPoint, null, errorCode, errorMsg);
        }

        public static void commitFail(String module, String monitorPoint, String arg, String errorCode,
                                      String errorMsg) {
            record("alarm fail " + module + "/" + monitorPoint + (arg == null ? "" : " " + arg)
                    + " code=" + errorCode + " msg=" + errorMsg);
        }
    }
}
