package com.alibaba.doraemon.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity lifecycle callbacks as LifecycleMonitor hands them on (an
 * ActivityLifecycleCallbacksWrapper registers one with the Application directly).
 */
public abstract class ActivityLifecycleCallbacksCompat {

    /**
     * The wrapper registered with the Application when no LifecycleMonitor hands the calls on.
     */
    protected Application.ActivityLifecycleCallbacks mCallback;

    public abstract void onActivityCreated(Activity activity, Bundle savedInstanceState);

    public abstract void onActivityStarted(Activity activity);

    public abstract void onActivityResumed(Activity activity);

    public abstract void onActivityPaused(Activity activity);

    public abstract void onActivityStopped(Activity activity);

    public abstract void onActivitySaveInstanceState(Activity activity, Bundle outState);

    public abstract void onActivityDestroyed(Activity activity);
}
