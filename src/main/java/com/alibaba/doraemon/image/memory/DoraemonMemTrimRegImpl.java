/*
 * Forwards memory-pressure events from the Doraemon lifecycle monitor to every registered
 * MemoryTrimmable. The constructor initializes Doraemon and subscribes a listener only when a
 * LIFECYCLE artifact is available. Without that artifact, registrations are still kept but no trim
 * is dispatched.
 */
package com.alibaba.doraemon.image.memory;

import android.content.ComponentCallbacks2;
import android.content.Context;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.lifecycle.MemStateListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DoraemonMemTrimRegImpl implements MemoryTrimmableRegistry {

    private static DoraemonMemTrimRegImpl sInstance;
    /**
     * Copy-on-write, so trimmables can register or unregister while a trim loop runs; each loop
     * walks a snapshot. Adding the same trimmable twice makes it trim twice.
     */
    private List<MemoryTrimmable> mTrimmableList = new CopyOnWriteArrayList<>();

    /**
     * Creates one shared instance on the first call; later calls ignore their context. The
     * constructor is public, so other instances can still be created directly.
     */
    public static synchronized DoraemonMemTrimRegImpl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DoraemonMemTrimRegImpl(context);
        }
        return sInstance;
    }

    public DoraemonMemTrimRegImpl(Context context) {
        Doraemon.init(context);
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        if (null != lifecycleMonitor) {
            lifecycleMonitor.registerMemStateListener(new MemStateListener() {
                @Override
                public void onLowMemory() {
                    for (MemoryTrimmable trimmable : mTrimmableList) {
                        trimmable.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInBackground);
                    }
                }

                @Override
                public void onTrimMemory(int level) {
                    MemoryTrimType type = null;
                    // BACKGROUND and RUNNING_CRITICAL map to OnCloseToDalvikHeapLimit, and
                    // COMPLETE and MODERATE map to OnSystemLowMemoryWhileAppInBackground. Any
                    // other level, such as UI_HIDDEN, leaves type null, so nothing is trimmed.
                    if (level == ComponentCallbacks2.TRIM_MEMORY_BACKGROUND
                            || level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
                        type = MemoryTrimType.OnCloseToDalvikHeapLimit;
                    } else if (level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE
                            || level == ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
                        type = MemoryTrimType.OnSystemLowMemoryWhileAppInBackground;
                    }

                    if (null != type) {
                        for (MemoryTrimmable trimmable : mTrimmableList) {
                            trimmable.trim(type);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
        if (null != trimmable) {
            mTrimmableList.add(trimmable);
        }
    }

    @Override
    public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
        if (null != trimmable) {
            mTrimmableList.remove(trimmable);
        }
    }
}
