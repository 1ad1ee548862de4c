/*
 * Receives packets on the sync push topic and passes each bundle, with its ack callback, to the
 * SyncService.startDownSync overload that takes no sync type.
 */
package com.alibaba.wukong.auth;

import com.alibaba.wukong.sync.SyncService;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

public class SyncPushReceiver extends ReceiverMessageHandler {

    @Override
    public void onReceived(Object packet, ReceiverMessageHandler.MessageCallback callback) {
        // The cast relies on the packet class SyncBundle passed to the superclass constructor.
        handleSyncPush((SyncBundle) packet, callback);
    }

    public SyncPushReceiver() {
        super("sync", SyncBundle.class);
    }

    /**
     * bundle is dereferenced here, so a null bundle throws NullPointerException.
     */
    public void handleSyncPush(final SyncBundle bundle, final ReceiverMessageHandler.MessageCallback ack) {

        new StringBuilder("Receive SyncPushModel type=").append(
                (bundle.syncVersion != null ? (Object) bundle.syncVersion.type : ""));

        // No SyncType is passed here, unlike the synca and syncDev receivers, which name SYNC_A
        // and SYNC_DEVICE.
        SyncService.getInstance().startDownSync(bundle, ack);
    }
}
