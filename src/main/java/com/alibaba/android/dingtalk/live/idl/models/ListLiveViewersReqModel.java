/*
 * Holds five fields, cid, liveUuid, stat, index and count, tagged 1 to 5; decode writes value into
 * the field whose tag equals idx, one field per call.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ListLiveViewersReqModel implements Marshal {
    @FieldId(1)
    public String cid;
    @FieldId(5)
    public Integer count;
    @FieldId(4)
    public Integer index;
    @FieldId(2)
    public String liveUuid;
    @FieldId(3)
    public Integer stat;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.cid = (String) value;
                return;
            case 2:
                this.liveUuid = (String) value;
                return;
            case 3:
                this.stat = (Integer) value;
                return;
            case 4:
                this.index = (Integer) value;
                return;
            case 5:
                this.count = (Integer) value;
                return;
            default:
                return;
        }
    }
}
