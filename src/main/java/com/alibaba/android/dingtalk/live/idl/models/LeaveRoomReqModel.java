/*
 * Holds cid, tagged 1, and uuid, tagged 2; decode assigns value to the matching field by idx and
 * ignores any other index.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LeaveRoomReqModel implements Marshal {
    @FieldId(2)
    public String uuid;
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
            default:
                return;
        }
    }
}
