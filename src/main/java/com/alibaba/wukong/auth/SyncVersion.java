package com.alibaba.wukong.auth;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * A single field under tag 1. decode drops any other tag.
 */
public final class SyncVersion implements Marshal {
    @FieldId(1)
    public Integer version;

    @Override
    public final void decode(int tag, Object value) {
        switch(tag){
        case 1:
            this.version = (Integer)value;
            break;
        default:
        }
    }
}
