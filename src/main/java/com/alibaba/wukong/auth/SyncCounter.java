/*
 * Wire model of six Integer fields under tags 1 to 6, each set by decode with a cast to Integer;
 * other tags are ignored.
 */
package com.alibaba.wukong.auth;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Counters and connection state sent with a sync push. Keep decode in step with the FieldIds.
 */
public final class SyncCounter implements Marshal {
    /**
     * The fields are boxed, so any field that a decoded message does not carry stays null.
     */
    @FieldId(1)
    public Integer count;

    @FieldId(2)
    public Integer state;

    @FieldId(3)
    public Integer total;

    @FieldId(4)
    public Integer reconnectType;

    @FieldId(5)
    public Integer xpnState;

    @FieldId(6)
    public Integer focusType;

    @Override
    public final void decode(int tag, Object value) {
        switch(tag){
        case 1:
            this.count = (Integer)value;
            break;
        case 2:
            this.state = (Integer)value;
            break;
        case 3:
            this.total = (Integer)value;
            break;
        case 4:
            this.reconnectType = (Integer)value;
            break;
        case 5:
            this.xpnState = (Integer)value;
            break;
        case 6:
            this.focusType = (Integer)value;
            break;
        default:
        }
    }
}
