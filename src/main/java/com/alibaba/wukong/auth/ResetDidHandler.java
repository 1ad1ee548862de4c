/*
 * Sync handler registered with code 12100 for device-reset messages. It acknowledges the batch at
 * once and uses only the first message. It replaces the stored device id with the one sent, logs
 * the change, then kicks the user out and calls LWP.logout.
 */
package com.alibaba.wukong.auth;

import android.content.Context;

import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncParaDataHandler;
import com.selrovel.protocol.android.LWP;

import java.util.List;

import unnamed.TraceUtils;

public class ResetDidHandler extends SyncParaDataHandler<DeviceResetMessage> {

    private AuthManager provider;

    public ResetDidHandler(AuthManager provider) {
        super(12100, DeviceResetMessage.class);
        this.provider = provider;
    }

    @Override
    public void onReceived(List<DeviceResetMessage> messageList, SyncAck ack) {
        // The acknowledgement comes before any checks, so an empty or null batch is still marked
        // handled.
        ack.success();
        if(messageList==null || messageList.isEmpty()){
            return;
        }
        // Only the first message is used; any others in the list were acknowledged above and are
        // dropped.
        DeviceResetMessage message = messageList.get(0);
        if(message==null){
            return;
        }
        Context context = AuthService.getInstance().getContext();
        String curDid = DeviceIdProvider.getDeviceId(context);

        TraceUtils.logError("ResetDidHandler","[SYNC] did reset " +
                curDid + " -> " + message.deviceId, "base");

        DeviceIdProvider.resetDeviceId(context,message.deviceId);

        // A null provider skips the kick-out, but LWP.logout still runs.
        if(provider!=null){
            provider.kickOut(message.msg);
        }
        LWP.logout();
    }
}
