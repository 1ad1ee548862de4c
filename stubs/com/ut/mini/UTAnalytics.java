/*
 * Stand-in for the UT analytics SDK (com.ut.mini): the user-tracking events the app sends are
 * written to the log (tag "UT") instead of being uploaded.
 */
package com.ut.mini;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class UTAnalytics {

    static final String TAG = "UT";

    private static final UTAnalytics sInstance = new UTAnalytics();

    private final UTTracker mDefaultTracker = new UTTracker(null);
    private final Map<String, UTTracker> mTrackers = new HashMap<String, UTTracker>();
    private IUTApplication mApplication;

    public static UTAnalytics getInstance() {
        return sInstance;
    }

    static void record(String line) {
        Log.i(TAG, line);
    }

    public void setAppApplicationInstance(Application application, IUTApplication utApplication) {
        mApplication = utApplication;
        record("app " + (utApplication == null ? "" : utApplication.getUTAppVersion() + " channel="
                + utApplication.getUTChannel()));
    }

    public void setAppApplicationInstance(Context context, IUTApplication utApplication) {
        setAppApplicationInstance((Application) context.getApplicationContext(), utApplication);
    }

    public void turnOffAutoPageTrack() {
        record("auto page track off");
    }

    public void updateUserAccount(String nick, String userId, String openId) {
        record("user " + nick + " id=" + userId);
    }

    public UTTracker getDefaultTracker() {
        return mDefaultTracker;
    }

    public synchronized UTTracker getTrackerByAppkey(String appKey) {
        UTTracker tracker = mTrackers.get(appKey);
        if (tracker == null) {
            tracker = new UTTracker(appKey);
            mTrackers.put(appKey, tracker);
        }
        return tracker;
    }
}
