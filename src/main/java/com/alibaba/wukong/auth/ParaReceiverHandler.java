/*
 * Receives push messages registered under "para", whose payload is decoded as SyncBundle. It
 * passes each one, with its ack callback, to SyncParaService.startTask.
 */
package com.alibaba.wukong.auth;

import com.alibaba.wukong.sync.SyncParaService;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

public class ParaReceiverHandler extends ReceiverMessageHandler {

    public ParaReceiverHandler() {
        super("para", SyncBundle.class);
    }

    @Override
    public void onReceived(Object o, ReceiverMessageHandler.MessageCallback ack) {
        SyncBundle syncBundle = (SyncBundle)o;
        handlePara(syncBundle, ack);
    }

    public void handlePara(SyncBundle model, ReceiverMessageHandler.MessageCallback ack) {
        SyncParaService.getInstance().startTask(model, ack);
    }
}
