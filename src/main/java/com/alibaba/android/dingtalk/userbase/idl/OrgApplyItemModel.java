/*
 * Holds an Integer type and a body string, set by decode for ids 1 and 2; other ids are ignored. A
 * Long value for type fails the cast.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgApplyItemModel implements Marshal {
    @FieldId(2)
    public String body;
    @FieldId(1)
    public Integer type;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.type = (Integer) value;
                return;
            case 2:
                this.body = (String) value;
                return;
            default:
                return;
        }
    }
}
