/*
 * Counts activities between onActivityStarted and onActivityStopped through one shared instance;
 * init must register it with the Application, and until then isForeground reports false.
 */
package com.selrovel.protocol.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Whether the app has a started activity: the engine tells the server when it runs in the
 * background.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static final Foreground INSTANCE = new Foreground();
    /**
     * Net count of started activities; two starts and one stop leave 1, which reads as foreground.
     */
    private int started;

    public static void init(Application app) {
        app.registerActivityLifecycleCallbacks(INSTANCE);
    }

    public static boolean isForeground() {
        return INSTANCE.started > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    /**
     * The remaining callbacks leave the count unchanged.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
