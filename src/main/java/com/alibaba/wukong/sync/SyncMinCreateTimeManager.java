/*
 * Keeps a per-user minimum create time taken from the end times of sync batches, stored in shared
 * preferences under a key built from the current openId. saveMinCreateTime throttles updates to
 * one per 15 minutes. It either hands the end time to an installed MinCreateTimeProcess or stores
 * it through setMinCreateTime on the shared executor, and getMinCreateTime reads it back.
 */
package com.alibaba.wukong.sync;

import android.content.SharedPreferences;

import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.auth.PayloadBatch;
import com.selrovel.protocol.android.LWP;

import unnamed.SharedPrefsManager;
import unnamed.TraceUtils;

public class SyncMinCreateTimeManager {
    private static final String PREF_KEY_MIN_CREATE_TIME = "pref_min_create_time_";
    /**
     * 15 * 60 * 1000 = 900000 ms, the minimum gap between two accepted saves.
     */
    private static final long MIN_CREATE_TIME_STEP = 15 * 60 * 1000;
    private static volatile SyncMinCreateTimeManager mInstance;
    /**
     * Time of the last accepted save; it starts at 0, so the first valid batch passes the
     * throttle.
     */
    private long mLastSaveTime;
    private MinCreateTimeProcess mMinCreateTimeProcess;

    public static SyncMinCreateTimeManager getInstance() {
        if (mInstance == null) {
            synchronized (SyncMinCreateTimeManager.class) {
                if (mInstance == null) {
                    mInstance = new SyncMinCreateTimeManager();
                }
            }
        }
        return mInstance;
    }

    public void setSyncTimeProcess(MinCreateTimeProcess process) {
        mMinCreateTimeProcess = process;
    }

    //Save min create time.
    public void saveMinCreateTime(PayloadBatch pushPackageModel) {
        // Only a batch with a positive endTime is used; a null batch or a missing or non-positive
        // end time is only logged.
        if (pushPackageModel != null && pushPackageModel.endTime != null && pushPackageModel.endTime > 0) {
            long currentTime = LWP.currentServerTime();
            // A server time of 0 falls back to the device clock.
            if (currentTime == 0) {
                currentTime = System.currentTimeMillis();
            }
            //Only update min create time every 15 min.
            if (currentTime - mLastSaveTime >= MIN_CREATE_TIME_STEP) {
                // Example: after a save at T, a batch at T+10 min is skipped, while one at T+15
                // min is saved and moves the mark to T+15 min.
                mLastSaveTime = currentTime;
                // An installed process replaces the local store; setMinCreateTime is not called in
                // that case.
                if (mMinCreateTimeProcess != null) {
                    mMinCreateTimeProcess.syncMinCreateTimeUpdate(pushPackageModel.endTime);
                } else {
                    setMinCreateTime(pushPackageModel.endTime);
                }
            }
        } else {
            TraceUtils.logInfo("SyncMin", "Sync MinCreateTime is invalid",
                    "base");
        }
    }

    /**
     * Stores the min create time for the current user in the background.
     */
    public void setMinCreateTime(final long minCreateTime) {
        WKManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The openId is read when the task runs, not when it was queued, and nothing is
                // stored without a positive openId.
                long openId = AuthService.getInstance().getOpenId();
                if (openId > 0) {
                    String key = PREF_KEY_MIN_CREATE_TIME + openId;
                    SharedPreferences preferences = SharedPrefsManager.getInstance().getPreferences();
                    if (preferences != null) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putLong(key, minCreateTime);
                        editor.apply();
                    }
                    TraceUtils.logInfo("SyncMin", "Sync set minCreateTime v2:" + minCreateTime,
                            "base");
                }
            }
        });
    }

    /**
     * Returns 0 when there is no positive openId, no preferences or no stored value; for example,
     * openId 42 reads key pref_min_create_time_42.
     */
    public long getMinCreateTime() {
        long lastTime = 0;
        long openId = AuthService.getInstance().getOpenId();
        if (openId > 0) {
            String key = PREF_KEY_MIN_CREATE_TIME + openId;
            SharedPreferences preferences = SharedPrefsManager.getInstance().getPreferences();
            if (preferences != null) {
                lastTime = preferences.getLong(key, 0);
            }
            TraceUtils.logInfo("SyncMin", "Sync getMinCreateTime:" + lastTime,
                    "base");
        }
        return lastTime;
    }
}
