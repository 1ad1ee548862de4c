/*
 * Keeps the screen on for the whole life of the activity: onCreate takes a full wake lock that
 * also wakes the device, and onDestroy releases it. A KickoutEvent from the event bus finishes the
 * activity, relying on the bus registration done in the parent's onCreate.
 */
package com.alibaba.dingtalk.study.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.KickoutEvent;
import unnamed.LiveLogger;

public class BaseActivity extends BaseUpdateActivity {
    private PowerManager.WakeLock wakeLock = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            LiveLogger.log(getClass().getName(), "[setScreenSaverOff]");
            // The null check stops a second lock being made if the lock already exists.
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(
                        PowerManager.FULL_WAKE_LOCK|
                                PowerManager.ON_AFTER_RELEASE|
                                PowerManager.ACQUIRE_CAUSES_WAKEUP
                        , getClass().getSimpleName());
                // Acquired without a timeout, so the lock is held until onDestroy releases it.
                wakeLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the field on failure makes onDestroy skip the release.
            wakeLock = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LiveLogger.log(getClass().getName(), "[setScreenSaverOn]");
        if (wakeLock != null) {
            try {
                wakeLock.release();
                wakeLock = null;
            } catch (Exception e) {
                // The field is cleared even when release throws, so a later release is never
                // attempted.
                wakeLock = null;
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the main thread because finish() must be called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOut(KickoutEvent event){
        finish();
    }
}
