package com.alibaba.wukong.auth;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * The kind of a sync push: type (0 normal, 1 reconnect/too long, 2 too long 2) and value, the
 * same kind as status listeners count it. decode drops any other tag.
 */
public final class SyncVersion implements Marshal {
    @FieldId(1)
    public Integer type;

    @FieldId(2)
    public Integer value;

    @Override
    public final void decode(int tag, Object value) {
        switch(tag){
        case 1:
            this.type = (Integer)value;
            break;
        case 2:
            this.value = (Integer)value;
            break;
        default:
        }
    }
}
