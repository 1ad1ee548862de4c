package com.alibaba.wukong.sync;

/**
 * A handler for several object types at once: each item arrives as a SyncData with its type.
 */
public abstract class SyncPackageDataHandler extends SyncDataHandler<SyncData> {

    public SyncPackageDataHandler(TypeFilter filter) {
        super(filter);
        mIsPackaged = true;
    }
}
