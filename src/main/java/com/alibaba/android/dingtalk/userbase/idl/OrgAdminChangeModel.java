/*
 * Holds a Long time (id 1) and a Long orgId (id 2); decode ignores other ids. Both are Long, so a
 * value sent under the other's id passes the cast unnoticed.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgAdminChangeModel implements Marshal {
    @FieldId(2)
    public Long orgId;
    @FieldId(1)
    public Long time;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.time = (Long) value;
                return;
            case 2:
                this.orgId = (Long) value;
                return;
            default:
                return;
        }
    }
}
