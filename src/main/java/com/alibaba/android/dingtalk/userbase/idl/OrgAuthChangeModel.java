/*
 * Holds a time, an org id and a count, filled field by field as decode receives each numbered
 * value from the Marshal caller.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgAuthChangeModel implements Marshal {
    @FieldId(3)
    public Integer count;
    @FieldId(2)
    public Long orgId;
    @FieldId(1)
    public Long time;

    @Override // com.selrovel.idl.Marshal
    public final void decode(int idx, Object value) {
        // Ids outside 1 to 3 fall to default and are ignored; a null value passes the cast and
        // clears the field.
        switch (idx) {
            case 1:
                this.time = (Long) value;
                return;
            case 2:
                this.orgId = (Long) value;
                return;
            case 3:
                this.count = (Integer) value;
                return;
            default:
                return;
        }
    }
}
