/*
 * Tracks whether the app is in the foreground and which activity is on top, using the platform's
 * activity and component callbacks, and passes each event on to three listener lists. The
 * constructor registers the instance with the Application, so creating it is what starts the
 * tracking. onActivityStarted raises mStartedCount and onActivityStopped lowers it. The step from
 * 0 to 1 fires onEnterForeground and the step back to 0 fires onEnterBackground. onActivityResumed
 * records the top activity weakly, and getForegroundTopActivity returns it only while some
 * activity is started.
 */
package com.alibaba.doraemon.impl.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.lifecycle.MemStateListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the Application's activity and memory callbacks: counts started activities (none
 * started = background), remembers the last resumed one and hands every call on to the
 * registered listeners (a listener registered late is told of the activity in front).
 */
public class LifecycleMonitorImpl implements LifecycleMonitor, Application.ActivityLifecycleCallbacks,
        ComponentCallbacks2 {

    /**
     * Copy-on-write lists let listeners register or unregister while an event loop iterates; each
     * loop sees the snapshot taken when it began.
     */
    private final List<ActivityLifecycleCallbacksCompat> mActivityCallbacks = new CopyOnWriteArrayList<ActivityLifecycleCallbacksCompat>();
    private final List<APPStateListener> mAppStateListeners = new CopyOnWriteArrayList<APPStateListener>();
    private final List<MemStateListener> mMemStateListeners = new CopyOnWriteArrayList<MemStateListener>();

    /**
     * Activities started but not yet stopped; it never drops below zero because onActivityStopped
     * only decrements a positive count.
     */
    private int mStartedCount;
    /**
     * Held weakly so the monitor does not keep a finished activity alive; get() may return null
     * once the activity is collected.
     */
    private WeakReference<Activity> mTopActivity;

    public LifecycleMonitorImpl(Context context) {
        // The application context must be an Application, otherwise this cast throws
        // ClassCastException and nothing is registered.
        Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(this);
        application.registerComponentCallbacks(this);
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksCompat callback) {
        // Null and already-registered callbacks are ignored, so a callback added twice still hears
        // each event only once.
        if (callback != null && !mActivityCallbacks.contains(callback)) {
            mActivityCallbacks.add(callback);
            // a callback registered while an activity is in front hears of its resume at once
            Activity top = getForegroundTopActivity();
            if (top != null) {
                callback.onActivityResumed(top);
            }
        }
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacksCompat callback) {
        mActivityCallbacks.remove(callback);
    }

    @Override
    public void registerAppStateListener(APPStateListener listener) {
        if (listener != null && !mAppStateListeners.contains(listener)) {
            mAppStateListeners.add(listener);
        }
    }

    @Override
    public void registerMemStateListener(MemStateListener listener) {
        if (listener != null && !mMemStateListeners.contains(listener)) {
            mMemStateListeners.add(listener);
        }
    }

    @Override
    public boolean isBackground() {
        // Example: two activities started and then one stopped leaves the count at 1, so the app
        // is not in the background.
        return mStartedCount <= 0;
    }

    @Override
    public Activity getForegroundTopActivity() {
        // Returns null while in the background even if the weak reference still holds the last
        // resumed activity, for instance once the only activity has been stopped but not
        // destroyed.
        if (isBackground() || mTopActivity == null) {
            return null;
        }
        return mTopActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (ActivityLifecycleCallbacksCompat callback : mActivityCallbacks) {
            callback.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
        // Only the step from 0 to 1 signals the foreground. When B starts before A stops, the
        // count goes 1, 2, 1 and nothing fires.
        if (mStartedCount == 1) {
            for (APPStateListener listener : mAppStateListeners) {
                listener.onEnterForeground();
            }
        }
        for (ActivityLifecycleCallbacksCompat callback : mActivityCallbacks) {
            callback.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Replaced on every resume, so the top is always the last resumed activity; a pause does
        // not clear it.
        mTopActivity = new WeakReference<Activity>(activity);
        for (ActivityLifecycleCallbacksCompat callback : mActivityCallbacks) {
            callback.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityLifecycleCallbacksCompat callback : mActivityCallbacks) {
            callback.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count at zero if a stop arrives with no matching start, such as for
        // an activity that was already started when this monitor registered.
        if (mStartedCount > 0) {
            mStartedCount--;
        }
        for (ActivityLifecycleCallbacksCompat callback : mActivityCallbacks) {
            callback.onActivityStopped(activity);
        }
        // Background is announced after the activity callbacks have seen the stop, and whenever
        // the count ends at 0. An unmatched stop at count 0 therefore fires onEnterBackground
        // again.
        if (mStartedCount == 0) {
            for (APPStateListener listener : mAppStateListeners) {
                listener.onEnterBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (ActivityLifecycleCallbacksCompat callback : mActivityCallbacks) {
            callback.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The top is cleared only if it is this activity, so destroying some other activity keeps
        // the current top reference.
        if (mTopActivity != null && mTopActivity.get() == activity) {
            mTopActivity = null;
        }
        for (ActivityLifecycleCallbacksCompat callback : mActivityCallbacks) {
            callback.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        for (MemStateListener listener : mMemStateListeners) {
            listener.onTrimMemory(level);
        }
    }

    @Override
    public void onLowMemory() {
        for (MemStateListener listener : mMemStateListeners) {
            listener.onLowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
