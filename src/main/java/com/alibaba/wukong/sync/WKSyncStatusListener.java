package com.alibaba.wukong.sync;

import com.alibaba.wukong.WKListener;

/**
 * Told of each sync push when it arrives and once it has been processed.
 */
public interface WKSyncStatusListener extends WKListener {

    void onSyncReceive(SyncPushObject object);

    void onSyncProcessed(SyncPushObject object);
}
