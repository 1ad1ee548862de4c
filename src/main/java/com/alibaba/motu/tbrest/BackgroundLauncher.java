/*
 * Detects when the app leaves the foreground by counting started activities and calls
 * AppLifecycle.onBackground when that count reaches zero. The first init call registers one
 * ActivityCounter; later calls return early.
 */
package com.alibaba.motu.tbrest;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;

import unnamed.AppLifecycle;

public class BackgroundLauncher implements Serializable {
    /**
     * Static, so the flag is shared by every instance and only the first init call registers
     * callbacks.
     */
    private static volatile boolean init = false;

    public void init(Application app, HashMap<String, Object> env) {
        if (init) {
            return;
        } else {
            init = true;
        }

        app.registerActivityLifecycleCallbacks(new ActivityCounter());
    }

    static final class ActivityCounter implements Application.ActivityLifecycleCallbacks {
        /**
         * Counts activities between onStart and onStop. Starting A then B gives 2, stopping B
         * gives 1, and stopping A gives 0, which reports background.
         */
        private int startedCount = 0;

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public final void onActivityStarted(Activity activity) {
            startedCount++;
        }

        @Override
        public final void onActivityResumed(Activity activity) {

        }

        @Override
        public final void onActivityPaused(Activity activity) {

        }

        @Override
        public final void onActivityStopped(Activity activity) {
            startedCount--;
            // No started activities left: the app has moved to the background
            if (startedCount == 0) {
                AppLifecycle.onBackground();
            }
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public final void onActivityDestroyed(Activity activity) {

        }
    }
}
