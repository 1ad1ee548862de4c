/*
 * Turns lists of AccountDataEntry, handled under the code 3501 given to the base class, into
 * StatusPayloadAlt items for PayloadPushDispatcher.
 */
package com.alibaba.wukong.auth;

import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;

import java.util.ArrayList;
import java.util.List;

import unnamed.StatusPayloadAlt;

public class DataSyncHandler extends SyncDataHandler<AccountDataEntry>{

    public DataSyncHandler() {
        super(3501, 
              AccountDataEntry.class);
    }

    @Override
    public void onReceived(List<AccountDataEntry> datas, SyncAck ack) {
        // A null list is not acked; a non-null list is acked before conversion, even when it is
        // empty, and the dispatcher then ignores an empty result.
        if (datas != null) {
            ack.success();
            ArrayList<StatusPayloadAlt> dataList = new ArrayList<StatusPayloadAlt>();
            for (AccountDataEntry entry : datas) {
            	StatusPayloadAlt payload = new StatusPayloadAlt();
            	payload.status = entry.type;
            	payload.payload = entry.content;
            	dataList.add(payload);
            }
            PayloadPushDispatcher.dispatchPayloads(dataList);
        }
    }
}
