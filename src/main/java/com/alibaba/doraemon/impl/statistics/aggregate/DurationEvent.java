package com.alibaba.doraemon.impl.statistics.aggregate;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * A timed event of the statistics: its own duration and those of its sub events. It is finished
 * when the event and every sub event started on it have ended; mValue is its duration (ms).
 */
public class DurationEvent {

    public final String mModuleName;
    public final String mPointId;
    public final long mStartTime;
    public long mValue;
    public boolean mIsFinished;
    public int mUnFinishedCount;
    public final Map<String, Long> mSubDurations = new HashMap<String, Long>();

    private final Map<String, Long> mSubStarts = new HashMap<String, Long>();

    public DurationEvent(String pointId) {
        this(null, pointId);
    }

    public DurationEvent(String moduleName, String pointId) {
        mModuleName = moduleName;
        mPointId = pointId;
        mStartTime = SystemClock.elapsedRealtime();
    }

    public void endEvent() {
        if (!mIsFinished) {
            mValue = SystemClock.elapsedRealtime() - mStartTime;
            mIsFinished = true;
        }
    }

    public void printLog() {
        Log.i("DurationEvent", (mModuleName == null ? "" : mModuleName + "/") + mPointId + " cost=" + mValue
                + " sub=" + mSubDurations);
    }

    public void startSubEvent(String name) {
        if (!mSubStarts.containsKey(name)) {
            mUnFinishedCount++;
        }
        mSubStarts.put(name, SystemClock.elapsedRealtime());
    }

    public void endSubEvent(String name) {
        Long start = mSubStarts.remove(name);
        if (start != null) {
            mSubDurations.put(name, SystemClock.elapsedRealtime() - start);
            mUnFinishedCount--;
        }
    }
}
