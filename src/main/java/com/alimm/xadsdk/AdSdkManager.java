/*
 * Lazily creates one shared manager, and init fills it with the application context, the config
 * and an ExposeManager built from the config's expose adapter. Until init runs, every getter
 * returns null and getUserTracker throws a NullPointerException, since config is still null.
 */
package com.alimm.xadsdk;

import android.content.Context;

import com.alimm.xadsdk.base.ut.IUserTracker;
import com.alimm.xadsdk.base.utils.LogUtils;

import unnamed.ExposeManager;

/**
 * The ad SDK's entry: holds the app context and the config that init was given, and the
 * SDK-wide expose manager.
 */
public class AdSdkManager {
    private static final String TAG = "AdSdkManager";
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile AdSdkManager sInstance;

    private Context appContext;
    private AdSdkConfig config;
    private ExposeManager exposeManager;

    private AdSdkManager() {
    }

    public static AdSdkManager getInstance() {
        if (sInstance == null) {
            synchronized (AdSdkManager.class) {
                if (sInstance == null) {
                    sInstance = new AdSdkManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context, AdSdkConfig config) {
        LogUtils.d(TAG, "init: deviceType = " + config.getDeviceType() + ", debug = " + config.isDebugMode());
        // Keeps the application context rather than the caller's, so an Activity passed here is
        // not held.
        this.appContext = context.getApplicationContext();
        this.config = config;
        this.exposeManager = new ExposeManager(config.getExposeNetAdapter());
    }

    public Context getAppContext() {
        return appContext;
    }

    public AdSdkConfig getConfig() {
        return config;
    }

    public ExposeManager getExposeManager() {
        return exposeManager;
    }

    public IUserTracker getUserTracker() {
        return config.getUserTracker();
    }
}
