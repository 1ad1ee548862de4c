/*
 * Holds an Integer type, an Integer satisfied and a Long orgId, each set by decode when its field
 * number arrives and null otherwise.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class PermissionInfo implements Marshal {

    @FieldId(1)
    public Integer type;

    @FieldId(2)
    public Integer satisfied;

    @FieldId(3)
    public Long orgId;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                type = (Integer) value;
                break;
            case 2:
                satisfied = (Integer) value;
                break;
            // orgId must arrive as a Long, or the cast throws.
            case 3:
                orgId = (Long) value;
                break;
            default:
                break;
        }
    }
}
