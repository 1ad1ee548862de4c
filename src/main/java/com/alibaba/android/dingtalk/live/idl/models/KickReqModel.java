/*
 * Holds six @FieldId-tagged public fields. decode routes each idx to the field bearing that tag,
 * so only the tag numbers matter, not the declaration order.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class KickReqModel implements Marshal {
    @FieldId(4)
    public String channelId;
    @FieldId(1)
    public String cid;
    @FieldId(6)
    public byte[] data;
    @FieldId(3)
    public Integer fansId;
    /**
     * This is a boxed Integer, so it stays null when decode never receives index 3.
     */
    @FieldId(5)
    public String requestId;
    @FieldId(2)
    public String uuid;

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
                this.fansId = (Integer) value;
                return;
            case 4:
                this.channelId = (String) value;
                return;
            case 5:
                this.requestId = (String) value;
                return;
            case 6:
                this.data = (byte[]) value;
                return;
            default:
                return;
        }
    }
}
