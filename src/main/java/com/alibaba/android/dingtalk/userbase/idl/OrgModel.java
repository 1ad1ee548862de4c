/*
 * Holds one organization name under FieldId 1. decode sets it for id 1, a null value clears it,
 * and every other id is ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgModel implements Marshal {
    @FieldId(1)
    public String orgName;


    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.orgName = (String) value;
                return;
            default:
                return;
        }
    }
}
