/*
 * Receives packets on the syncDev push topic and passes each bundle, with its ack callback, to
 * SyncService for a SYNC_DEVICE down sync, with no checks of its own.
 */
package com.alibaba.wukong.auth;

import com.alibaba.wukong.sync.SyncService;
import com.alibaba.wukong.sync.SyncType;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

public class SyncDevicePushReceiver extends ReceiverMessageHandler {

    @Override
    public void onReceived(Object packet, ReceiverMessageHandler.MessageCallback callback) {
        handleSyncDevicePush((SyncBundle) packet, callback);
    }

    public SyncDevicePushReceiver() {
        super("syncDev", SyncBundle.class);
    }

    public void handleSyncDevicePush(final SyncBundle bundle, final ReceiverMessageHandler.MessageCallback ack) {

        // The bundle and ack are forwarded unchanged, null included, and acknowledging is left to
        // SyncService.
        SyncService.getInstance().startDownSync(SyncType.SYNC_DEVICE, bundle, ack);
    }
}
