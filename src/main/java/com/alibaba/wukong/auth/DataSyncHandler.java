package com.alibaba.wukong.auth;

import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;

import java.util.ArrayList;
import java.util.List;

import unnamed.PushPayload;

/**
 * PayloadPushDispatcher creates one instance on its first init.
 */
public class DataSyncHandler extends SyncDataHandler<AccountDataEntry>{

    public DataSyncHandler() {
        super(3501, 
              AccountDataEntry.class);
    }

    @Override
    public void onReceived(List<AccountDataEntry> datas, SyncAck ack) {
        if (datas != null) {
            // Acked before dispatch, even for an empty list, which the dispatcher then drops. A
            // null list is not acked.
            ack.success();
            ArrayList<PushPayload> dataList = new ArrayList<PushPayload>();
            for (AccountDataEntry entry : datas) {
            	PushPayload payload = new PushPayload();
            	payload.status = entry.type;
            	payload.payload = entry.content;
            	dataList.add(payload);
            }
            PayloadPushDispatcher.dispatchPayloads(dataList);
        }
    }
}
