/*
 * Holds cid, openId, index and count under tags 1 to 4; decode routes value to the field with the
 * matching tag and ignores unknown indices.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ListLiveRecordsReqModel implements Marshal {
    @FieldId(1)
    public String cid;
    @FieldId(4)
    public Integer count;
    @FieldId(3)
    public Integer index;
    @FieldId(2)
    public Long openId;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.cid = (String) value;
                return;
            case 2:
                // The cast to Long throws ClassCastException if value arrives as an Integer,
                // because boxed types do not convert.
                this.openId = (Long) value;
                return;
            case 3:
                this.index = (Integer) value;
                return;
            case 4:
                this.count = (Integer) value;
                return;
            default:
                return;
        }
    }
}
