/*
 * Holds the same five tagged fields as JoinChannelReqModel; decode writes value into the field
 * whose @FieldId equals idx, one field per call.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LeaveChannelReqModel implements Marshal {
    @FieldId(2)
    public String uuid;
    @FieldId(5)
    public byte[] data;
    @FieldId(4)
    public String requestId;
    @FieldId(3)
    public String channelId;
    @FieldId(1)
    public String cid;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.cid = (String) value;
                return;
            case 2:
                this.uuid = (String) value;
                return;
            case 3:
                this.channelId = (String) value;
                return;
            case 4:
                this.requestId = (String) value;
                return;
            case 5:
                this.data = (byte[]) value;
                return;
            default:
                return;
        }
    }
}
