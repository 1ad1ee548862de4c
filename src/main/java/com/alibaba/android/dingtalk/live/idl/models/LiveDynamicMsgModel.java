/*
 * Holds a single redPointCount under tag 1; decode sets it for idx 1, ignores other indices, and
 * leaves it null if tag 1 never arrives.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LiveDynamicMsgModel implements Marshal {
    @FieldId(1)
    public Integer redPointCount;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.redPointCount = (Integer) value;
                return;
            default:
                return;
        }
    }
}
