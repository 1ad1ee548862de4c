/*
 * Stand-in for the UT analytics SDK's exposure tracking: records that it was started.
 */
package com.ut.mini.internal;

import android.app.Activity;
import android.util.Log;

public class UTTeamWork {

    private static final UTTeamWork sInstance = new UTTeamWork();

    public static UTTeamWork getInstance() {
        return sInstance;
    }

    public boolean startExpoTrack(Activity activity) {
        Log.i("UT", "exposure track " + (activity == null ? null : activity.getClass().getName()));
        return activity != null;
    }
}
