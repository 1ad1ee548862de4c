/*
 * Base class for receivers of synced data. Building a handler wraps its object types in a
 * TypeFilter and registers the handler with the down task that matches the filter's sync type:
 * SyncA, SyncDevice or the plain sync task. Subclasses implement onReceived to take a list of
 * decoded items with a SyncAck to report the outcome. The filter maps each object type code to the
 * model type used to read its data.
 */
package com.alibaba.wukong.sync;

import com.alibaba.wukong.auth.SyncADownTask;
import com.alibaba.wukong.auth.SyncDeviceDownTask;
import com.alibaba.wukong.auth.SyncDownTask;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Used to receive the data from sync
 */
public abstract class SyncDataHandler<T> {
    protected boolean mIsPackaged = false;
    protected TypeFilter mFilter;

    public SyncDataHandler(TypeFilter filter) {
        // A null filter is rejected at once, so mFilter is never null after construction.
        if (filter == null) {
            throw new NullPointerException("DataTypeFilter is null");
        }

        mFilter = filter;
        if((SyncType.SYNC_A == filter.getSyncType())){//for SyncA
            SyncADownTask.registerHandler((SyncDataHandler<Object>) this);
        }else if(SyncType.SYNC_DEVICE == filter.getSyncType()){ //for SyncDevice
            SyncDeviceDownTask.registerHandler((SyncDataHandler<Object>) this);
        }else{  //for sync
            // Any other sync type, including null, lands here and registers with the plain sync
            // task.
            SyncDownTask.registerHandler((SyncDataHandler<Object>) this);
        }

    }

    public SyncDataHandler(int objType, Class<T> clzz) {
        this(new TypeFilter(objType, clzz));
    }

    public SyncDataHandler(SyncType syncType, int objType, Class<T> clzz) {
        this(new TypeFilter(syncType, objType, clzz));
    }

    public abstract void onReceived(List<T> datas, SyncAck ack);

    public final Type getModelType(int type) {
        return mFilter.getModelType(type);
    }

    public final TypeFilter getTypeFilter() {
        return mFilter;
    }

    public final boolean isPackaged() {
        return mIsPackaged;
    }

    /**
     * Data type filter.
     */
    public static class TypeFilter {
        private Map<Integer, Type> mTypes;
        private SyncType mSyncType;

        public TypeFilter() {
            mTypes = new HashMap<Integer, Type>();
            mSyncType = SyncType.SYNC;
        }

        public TypeFilter(int type, Type clazz) {
            mTypes = new HashMap<Integer, Type>();
            mSyncType = SyncType.SYNC;
            addType(type, clazz);
        }

        public TypeFilter(SyncType syncType, int type, Type clazz) {
            mTypes = new HashMap<Integer, Type>();
            addType(type, clazz);
            mSyncType = syncType;
        }

        /**
         * A null class is ignored; adding a type code that is already present replaces its earlier
         * model type.
         */
        public void addType(int type, Type clazz) {
            if (clazz != null) {
                mTypes.put(type, clazz);
            }
        }

        public Type getModelType(int type) {
            return mTypes.get(type);
        }

        /**
         * Returns the map's key set view, so it also reflects types added later.
         */
        public Collection<Integer> getObjectTypes() {
            return mTypes.keySet();
        }

        public SyncType getSyncType() {
            return mSyncType;
        }
    }
}
