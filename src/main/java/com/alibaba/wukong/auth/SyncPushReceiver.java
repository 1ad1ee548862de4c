package com.alibaba.wukong.auth;

import com.alibaba.wukong.sync.SyncService;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

/**
 * Forwards "sync" pushes to SyncService without an explicit sync type.
 */
public class SyncPushReceiver extends ReceiverMessageHandler {

    @Override
    public void onReceived(Object packet, ReceiverMessageHandler.MessageCallback callback) {
        handleSyncPush((SyncBundle) packet, callback);
    }

    public SyncPushReceiver() {
        super("sync", SyncBundle.class);
    }

    /**
     * t is dereferenced here, so a null bundle throws NullPointerException.
     */
    public void handleSyncPush(final SyncBundle t, final ReceiverMessageHandler.MessageCallback ack) {

        new StringBuilder("Receive SyncPushModel type=").append(
                (t.syncVersion != null ? (Object) t.syncVersion.type : ""));

        SyncService.getInstance().startDownSync(t, ack);
    }
}
