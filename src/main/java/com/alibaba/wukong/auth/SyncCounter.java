package com.alibaba.wukong.auth;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Tag 2 is unused here: count is tag 1 and total is tag 3. Keep decode in step with the FieldIds.
 */
public final class SyncCounter implements Marshal {
    @FieldId(1)
    public Integer count;

    @FieldId(3)
    public Integer total;

    @Override
    public final void decode(int tag, Object value) {
        switch(tag){
        case 1:
            this.count = (Integer)value;
            break;
        case 3:
            this.total = (Integer)value;
            break;
        default:
        }
    }
}
