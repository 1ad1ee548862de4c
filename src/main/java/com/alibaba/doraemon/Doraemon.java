package com.alibaba.doraemon;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The artifact registry: each library is asked for by name (getArtifact("THREAD")) and made by
 * the fetcher registered under that name. init must run first, with the application context.
 */
public class Doraemon {

    public static final int MODE_DEBUG = 0;
    public static final int MODE_GRAY = 1;
    public static final int MODE_RELEASE = 2;

    public static Context sContext;

    private static int sRunningMode = MODE_RELEASE;

    /**
     * Artifact name to the class of its fetcher. A fetcher class with a String constructor is
     * given the artifact name (one class serves several names).
     */
    private static final Map<String, String> FETCHER_CLASSES = new HashMap<String, String>();

    private static final Map<String, ArtifactFetcher> FETCHERS = new HashMap<String, ArtifactFetcher>();

    static {
        FETCHER_CLASSES.put("STATISTICS", "com.alibaba.doraemon.impl.statistics.StatisticsFetcher");
        FETCHER_CLASSES.put("FULL_FLOW_STATISTICS", "com.alibaba.doraemon.impl.statistics.unify.FullFlowStatisticsFetcher");
        FETCHER_CLASSES.put("THREAD", "com.alibaba.doraemon.impl.threadpool.ThreadFetcher");
        FETCHER_CLASSES.put("LIFECYCLE", "com.alibaba.doraemon.impl.lifecycle.LifecycleFetcher");
        FETCHER_CLASSES.put("TRACE", "com.alibaba.doraemon.impl.trace.TraceFetcher");
        FETCHER_CLASSES.put("CRASHMONITOR", "com.alibaba.doraemon.impl.crash.CrashMonitorFetcher");
        FETCHER_CLASSES.put("CACHE", "com.alibaba.doraemon.impl.cache.CacheFetcher");
        FETCHER_CLASSES.put("IMAGECACHE", "com.alibaba.doraemon.impl.cache.CacheFetcher");
        FETCHER_CLASSES.put("AUDIOCACHE", "com.alibaba.doraemon.impl.cache.CacheFetcher");
        FETCHER_CLASSES.put("IMAGE", "com.alibaba.doraemon.impl.image.ImageFetcher");
        FETCHER_CLASSES.put("REQUEST", "com.alibaba.doraemon.impl.request.RequestFetcher");
        FETCHER_CLASSES.put("EVENTBUTLER", "com.alibaba.doraemon.impl.eventbus.EventButlerFetcher");
        FETCHER_CLASSES.put("LWPFILEDOWNLOADER", "com.alibaba.doraemon.impl.lwp.LWPFileDownloaderFetcher");
    }

    /**
     * Binds the registry to the application and starts its lifecycle monitor; later calls with
     * the same application do nothing, another application starts the registry anew.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        if (appContext == sContext) {
            return;
        }
        sContext = appContext;
        FETCHERS.clear();
        ApplicationInfo info = sContext.getApplicationInfo();
        sRunningMode = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? MODE_DEBUG : MODE_RELEASE;
        // the lifecycle monitor follows the activities from here on, so an artifact made later
        // still learns which activity is in front
        getFetcher("LIFECYCLE");
    }

    public static Context getContext() {
        return sContext;
    }

    public static int getRunningMode() {
        return sRunningMode;
    }

    public static void setDoraemonSwitchProvider(IDoraemonSwitchProvider provider) {
        DoraemonSwitch.setProvider(provider);
    }

    public static boolean isMainProcess() {
        return ProcessUtils.isMainProcess(sContext);
    }

    public static String getCurrentProcessName() {
        return ProcessUtils.getCurrentProcessName(sContext);
    }

    /**
     * The artifact registered under name, or null for an unknown name or one whose library is
     * missing.
     */
    public static Object getArtifact(String name) {
        ArtifactFetcher fetcher = getFetcher(name);
        return fetcher == null ? null : fetcher.getArtifact();
    }

    private static synchronized ArtifactFetcher getFetcher(String name) {
        ArtifactFetcher fetcher = FETCHERS.get(name);
        if (fetcher == null) {
            String className = FETCHER_CLASSES.get(name);
            if (className == null) {
                DoraemonLog.e("Doraemon", "no artifact named " + name);
                return null;
            }
            try {
                Class<?> clazz = Class.forName(className);
                try {
                    fetcher = (ArtifactFetcher) clazz.getConstructor(String.class).newInstance(name);
                } catch (NoSuchMethodException e) {
                    fetcher = (ArtifactFetcher) clazz.newInstance();
                }
            } catch (Throwable t) {
                DoraemonLog.e("Doraemon", "artifact " + name + " is not available", t);
                return null;
            }
            fetcher.init(sContext);
            FETCHERS.put(name, fetcher);
        }
        return fetcher;
    }
}
