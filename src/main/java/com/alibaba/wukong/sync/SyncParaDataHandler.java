/*
 * Base class for receivers of parallel sync data. It builds a plain-sync TypeFilter for one object
 * type and registers itself with SyncParaTask, then receives decoded items and a SyncAck through
 * onReceived.
 */
package com.alibaba.wukong.sync;

import com.alibaba.wukong.auth.SyncParaTask;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Used to receive the data from sync
 */
public abstract class SyncParaDataHandler<T> {
    /**
     * Stays false unless a subclass sets it.
     */
    protected boolean mIsPackaged = false;
    protected SyncDataHandler.TypeFilter mFilter;

    public SyncParaDataHandler(int objType, Class<T> clzz) {
        mFilter = new SyncDataHandler.TypeFilter(objType, clzz);
        SyncParaTask.registerHandler((SyncParaDataHandler<Object>) this);
    }

    public abstract void onReceived(List<T> datas, SyncAck ack);

    public final Type getModelType(int type) {
        return mFilter.getModelType(type);
    }

    public final SyncDataHandler.TypeFilter getTypeFilter() {
        return mFilter;
    }

    public final boolean isPackaged() {
        return mIsPackaged;
    }

}
