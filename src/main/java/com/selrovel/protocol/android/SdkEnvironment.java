package com.selrovel.protocol.android;

import android.content.Context;

import com.selrovel.protocol.Config;

/**
 * What the SDK knows of where it runs: the application context and the user.
 */
public class SdkEnvironment {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static String getUid() {
        return Config._UID;
    }
}
