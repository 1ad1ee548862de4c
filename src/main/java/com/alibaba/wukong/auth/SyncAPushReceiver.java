/*
 * Receives packets on the synca push topic and hands each bundle, with its ack callback, to
 * SyncService for a SYNC_A down sync.
 */
package com.alibaba.wukong.auth;

import com.alibaba.wukong.sync.SyncService;
import com.alibaba.wukong.sync.SyncType;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

public class SyncAPushReceiver extends ReceiverMessageHandler {

    @Override
    public void onReceived(Object packet, ReceiverMessageHandler.MessageCallback callback) {
        // The cast relies on the packet class SyncBundle passed to the superclass constructor.
        handleSyncAPush((SyncBundle) packet, callback);
    }

    public SyncAPushReceiver() {
        super("synca", SyncBundle.class);
    }

    /**
     * bundle is dereferenced here, so a null bundle throws NullPointerException before it reaches
     * SyncService.
     */
    public void handleSyncAPush(final SyncBundle bundle, final ReceiverMessageHandler.MessageCallback ack) {

        new StringBuilder("Receive SyncAPushModel type=").append(
                (bundle.syncVersion != null ? (Object) bundle.syncVersion.type : ""));

        // Responsibility for the ack passes to SyncService together with the bundle; this receiver
        // never acknowledges anything itself.
        SyncService.getInstance().startDownSync(SyncType.SYNC_A, bundle, ack);
    }
}
