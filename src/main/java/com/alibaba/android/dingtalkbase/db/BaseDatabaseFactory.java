/*
 * Process-wide singleton that maps keys to data source classes and lazily creates one instance per
 * key. A class must be registered under a key with registerDatasourceHandler before getDataSource
 * is asked for that key. getDataSource then builds the instance by reflection and caches it in
 * mDSCache, so later calls return the same object. registerDataSource only records the current
 * uid.
 */
package com.alibaba.android.dingtalkbase.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class BaseDatabaseFactory {

    public static BaseDatabaseFactory getInstance() {
        return InstanceHolder.sInstance;
    }

    private String mCurrentUid;

    /**
     * Holds one instance per key and also serves as the lock for creating instances.
     */
    private final ConcurrentHashMap<String, AbsDataSource> mDSCache = new ConcurrentHashMap<String, AbsDataSource>();

    /**
     * Read only when the cache misses, so re-registering a key after its instance exists has no
     * effect.
     */
    public HashMap<String, Class<?>> dataSourceHandlerMap = new HashMap<String, Class<?>>();

    public void registerDatasourceHandler(String key, Class cls)
    {
        dataSourceHandlerMap.put(key, cls);
    }


    public void registerDataSource(String uid, Context context) {
        if (!TextUtils.equals(mCurrentUid, uid)) {
            synchronized (mDSCache) {
                mCurrentUid = uid;
            }
        }
    }

    /**
     * The first lookup takes no lock. On a miss, the method locks and looks again, so threads
     * racing on one key build a single instance. It returns null when no class is registered or
     * construction throws; failures are not cached, so the next call retries.
     */
    public AbsDataSource getDataSource(String className) {
        AbsDataSource ds = mDSCache.get(className);
        if (ds == null) {
            synchronized (mDSCache) {
                ds = mDSCache.get(className);
                if (ds != null) {
                    return ds;
                }
                Class<?> dataSouceClazz = dataSourceHandlerMap.get(className);
                if (dataSouceClazz == null) {
                    Log.e("DataSourceFactory", "Configuration Error in sDataSourceHandlerMap");
                } else {
                    try {
                        // Needs an accessible no-arg constructor and an AbsDataSource subtype; a
                        // failed cast is caught like any other exception.
                        ds = (AbsDataSource) dataSouceClazz.newInstance();
                        mDSCache.put(className, ds);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                
            }
        }
        return ds;
    }

    /**
     * The holder idiom relies on JVM class initialization to create the instance once, on the
     * first getInstance call.
     */
    static class InstanceHolder {
        static BaseDatabaseFactory sInstance = new BaseDatabaseFactory();

        private InstanceHolder() {
        }
    }
}
