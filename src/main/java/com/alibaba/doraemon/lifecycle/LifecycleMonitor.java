package com.alibaba.doraemon.lifecycle;

import android.app.Activity;

/**
 * Artifact "LIFECYCLE": watches the app's activities and memory state.
 */
public interface LifecycleMonitor {

    void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksCompat callback);

    void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacksCompat callback);

    void registerAppStateListener(APPStateListener listener);

    void registerMemStateListener(MemStateListener listener);

    /**
     * True while no activity of the app is started.
     */
    boolean isBackground();

    /**
     * The last resumed activity while the app is in the foreground, else null.
     */
    Activity getForegroundTopActivity();
}
