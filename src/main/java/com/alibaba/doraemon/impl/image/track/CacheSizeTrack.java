/*
 * Reports the size of a named cache to the statistics artifact, and flags when the cache seems to
 * have been cleared since the previous report. trackCacheSize works on a low-priority worker
 * group. It reads the size stored in the "cache_size_statistic" preferences, measures the cache,
 * and posts a main-thread task five seconds later that registers the metric layout if needed and
 * commits the sample. The new size is written back right after posting, so each call compares
 * against the size from the previous call.
 */
package com.alibaba.doraemon.impl.image.track;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

public class CacheSizeTrack {

    private static final String MODULE = "Cache";
    private static final String MODULE_POINT = "CacheSize";

    private static final String CACHE_NAME = "cache_name";
    private static final String CACHE_SIZE = "cache_size";
    private static final String CLEAR_100M = "clear_100M";
    private static final String CLEAR = "clear";

    /**
     * A reported clear is also marked clear_100M when the old size exceeded this (104,857,600
     * bytes).
     */
    private static final long HIGH_CACHE_LIMIT = 100 * 1024 * 1024; //100M

    /**
     * Below 1 MB (1,048,576 bytes) a cache counts as emptied; a previous size under this never
     * yields a clear.
     */
    private static final long EMPTY_CACHE_LIMIT = 1024 * 1024; //1M

    /**
     * Set only after registration succeeds, so a skipped or failed register is tried again on the
     * next delayed commit.
     */
    private static volatile boolean isRegistered = false;

    private static void register() {
        if (!isRegistered) {
            final Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
            if (statistics != null) {
                try {
                    final MeasureSet measureSet = MeasureSet.create();
                    measureSet.addMeasure(CACHE_SIZE);

                    DimensionSet dimensions = DimensionSet.create();
                    dimensions.addDimension(CACHE_NAME);
                    dimensions.addDimension(CLEAR);
                    dimensions.addDimension(CLEAR_100M);

                    statistics.register(MODULE, MODULE_POINT, dimensions, measureSet);

                    isRegistered = true;
                } catch (Throwable e) {

                }
            }
        }
    }

    /**
     * Does nothing for a null cache, an empty name, or outside the main process.
     */
    public static void trackCacheSize(final String cacheName, final Cache cache) {
        if (cache == null || TextUtils.isEmpty(cacheName)) {
            return;
        }
        if (!Doraemon.isMainProcess()) {
            return;
        }
        getDoraemonThread().start(new Runnable() {
            @Override
            public void run() {
                // The preferences key is the lower-cased name, but commit gets the caller's
                // spelling; with no stored value this is Integer.MIN_VALUE, which is below 1 MB
                // and so reports no clear.
                final long lastSize = getLastCacheSize(cacheName.toLowerCase());
                final long dataSize = cache.getCacheSize();
                //延迟5s执行
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        register();
                        // A clear needs an old size of at least 1 MB and a new size under 1 MB and
                        // below it: 150 MB to 200 KB gives clear and clear_100M, 50 MB to 0 gives
                        // clear only, 500 KB to 0 gives neither.
                        if ((lastSize < EMPTY_CACHE_LIMIT) || (dataSize >= EMPTY_CACHE_LIMIT) || (dataSize >= lastSize)) {
                            commit(cacheName, dataSize, false, false);
                        } else {
                            commit(cacheName, dataSize, true, lastSize > HIGH_CACHE_LIMIT);
                        }
                    }
                }, 5 * 1000);
                // Runs at once, before the delayed commit; lastSize is already captured, so
                // overwriting the stored value here does not change this report.
                SharedPreferences sp = getSharedPreferences();
                if (sp != null) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putLong(cacheName.toLowerCase(), dataSize);
                    editor.commit();
                }
            }
        });
    }

    private static SharedPreferences getSharedPreferences() {
        Context context = Doraemon.getContext();
        if (context != null) {
            return context.getSharedPreferences("cache_size_statistic", Context.MODE_PRIVATE);
        }
        return null;
    }

    private static long getLastCacheSize(String key) {
        final SharedPreferences sp = getSharedPreferences();
        if (sp != null) {
            return sp.getLong(key, Integer.MIN_VALUE);
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Each call puts the thread artifact in the "cache_size_statistic" group with a group
     * concurrency of 1 and low priority before start is called.
     */
    private static com.alibaba.doraemon.threadpool.Thread getDoraemonThread() {
        final com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group("cache_size_statistic");
        thread.setGroupConcurrents(1);
        thread.setPriority(Priority.LOW);
        return thread;
    }

    /**
     * Flags are sent as the strings "true" or "false"; an exception is printed and the sample
     * dropped.
     */
    private static void commit(String cacheName, long cacheSize, boolean isClear, boolean is100M) {
        try {
            final Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
            if (statistics != null && !TextUtils.isEmpty(cacheName)) {
                DimensionValueSet dimensions = DimensionValueSet.create();
                dimensions.setValue(CACHE_NAME, cacheName);
                dimensions.setValue(CLEAR, String.valueOf(isClear));
                dimensions.setValue(CLEAR_100M, String.valueOf(is100M));

                MeasureValueSet values = MeasureValueSet.create();
                values.setValue(CACHE_SIZE, cacheSize);

                statistics.commit(MODULE, MODULE_POINT, dimensions, values);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
