/*
 * Supplies AbstractSyncDownTask with a handler map and an executor that every instance of this
 * class shares. registerHandler fills the map, and the executor is created on first use.
 */
package com.alibaba.wukong.auth;

import com.alibaba.wukong.sync.AbstractSyncDownTask;
import com.alibaba.wukong.sync.AbstractSyncInfoManager;
import com.alibaba.wukong.sync.SyncDataHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import unnamed.GroupExecutor;

public class SyncADownTask extends AbstractSyncDownTask {

    public SyncADownTask(AbstractSyncInfoManager manager, SyncInfo info) {
        super(manager, info);
    }

    private static Executor executor;
    /**
     * Static, so a handler registered once serves every task; ConcurrentHashMap lets registration
     * and lookups run on different threads.
     */
    private static final Map<Integer, SyncDataHandler<Object>> handlerMap =
            new ConcurrentHashMap<Integer, SyncDataHandler<Object>>();

    @Override
    public Map<Integer, SyncDataHandler<Object>> getHandlerMap() {
        return handlerMap;
    }

    /**
     * Registers the handler under each object type its filter lists; a later handler for the same
     * type replaces the earlier one.
     */
    public static void registerHandler(SyncDataHandler<Object> syncDataHandler) {
        if (syncDataHandler != null) {
            for (Integer objectType : syncDataHandler.getTypeFilter().getObjectTypes()) {
                handlerMap.put(objectType, syncDataHandler);
            }
        }
    }

    @Override
    public Executor getExecutor() {
        // The class lock ensures the executor is created only once, even when tasks ask at the
        // same moment; it is a group executor named synca-down-task with size 6.
        synchronized (SyncADownTask.class) {
            if (executor == null) {
                executor = new GroupExecutor("synca-down-task", 6);
            }
            return executor;
        }
    }
}
