/*
 * Sends trim requests to registered MemoryTrimmable objects directly from the application
 * context's ComponentCallbacks2, without the Doraemon lifecycle monitor. Only onTrimMemory
 * dispatches anything; configuration changes and onLowMemory do nothing.
 */
package com.alibaba.doraemon.image.memory;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MemorySavingMemTrimRegistry implements MemoryTrimmableRegistry {

    private static MemorySavingMemTrimRegistry sInstance;
    private List<MemoryTrimmable> mTrimmableList = new CopyOnWriteArrayList<>();

    /**
     * Returns null until it is called with a non-null context; the first such call creates the
     * instance, and later contexts are ignored.
     */
    public static synchronized MemorySavingMemTrimRegistry getInstance(Context context) {
        if (sInstance == null && context != null) {
            sInstance = new MemorySavingMemTrimRegistry(context);
        }
        return sInstance;
    }

    private MemorySavingMemTrimRegistry(Context context) {
        // The callback is registered on the application context and is never unregistered. Because
        // the constructor is private, getInstance runs it at most once.
        context.getApplicationContext().registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                MemoryTrimType type = null;
                // Uses the same level mapping as DoraemonMemTrimRegImpl: BACKGROUND or
                // RUNNING_CRITICAL trims as near the heap limit, COMPLETE or MODERATE trims as low
                // system memory, and any other level does nothing.
                if (level == TRIM_MEMORY_BACKGROUND
                        || level == TRIM_MEMORY_RUNNING_CRITICAL) {
                    type = MemoryTrimType.OnCloseToDalvikHeapLimit;
                } else if(level == TRIM_MEMORY_COMPLETE
                        || level == TRIM_MEMORY_MODERATE) {
                    type = MemoryTrimType.OnSystemLowMemoryWhileAppInBackground;
                }

                if (null != type) {
                    for (MemoryTrimmable trimmable : mTrimmableList) {
                        trimmable.trim(type);
                    }
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @SuppressWarnings("deprecation")
            @Override
            public void onLowMemory() {

            }
        });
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
