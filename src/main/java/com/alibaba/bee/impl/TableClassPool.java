/*
 * A process-wide singleton, created lazily through InstanceHolder, that caches the TableInfo built
 * for each entry class. getAndSet builds and stores the info on first request for a class, and the
 * other methods read or change the cache directly.
 */
package com.alibaba.bee.impl;

import com.alibaba.bee.impl.table.TableEntry;
import com.alibaba.bee.impl.table.TableInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Table tool pool
 */
public class TableClassPool {

    private ConcurrentHashMap<Class<?>, TableInfo<?>> classCache = new ConcurrentHashMap<>();

    public TableInfo<?> get(Class<? extends TableEntry> clazz) {
        return classCache.get(clazz);
    }

    public void put(Class<? extends TableEntry> clazz, TableInfo<? extends TableEntry> info) {
        classCache.put(clazz, info);
    }

    public void remove(Class<? extends TableEntry> clazz) {
        classCache.remove(clazz);
    }

    public void clear() {
        classCache.clear();
    }

    private TableClassPool() {

    }

    /**
     * Locks on the Class object, so one class's TableInfo is built at most once at a time while
     * other classes proceed in parallel. A null result is not cached, so the build runs again on
     * the next call; a null type returns null.
     */
    public TableInfo<?> getAndSet(Class<? extends TableEntry> type) {
        if (type == null) {
            return null;
        }
        TableInfo tableInfo;
        synchronized (type) {
            tableInfo = classCache.get(type);
            if (tableInfo == null) {
                tableInfo = TableInfo.toTableInfo(type);
                if (tableInfo != null) {
                    put(type, tableInfo);
                }
            }
        }

        return tableInfo;
    }

    static class InstanceHolder {
        public static TableClassPool sInstance = new TableClassPool();

        private InstanceHolder() {
        }
    }

    public static TableClassPool getInstance() {
        return InstanceHolder.sInstance;
    }
}
