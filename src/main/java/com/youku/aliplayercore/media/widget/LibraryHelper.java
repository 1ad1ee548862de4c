package com.youku.aliplayercore.media.widget;

import android.content.Context;

/**
 * Keeps the application context for the player's GL parts (the effects' head trackers), set when
 * the GL view is made.
 */
public class LibraryHelper {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
