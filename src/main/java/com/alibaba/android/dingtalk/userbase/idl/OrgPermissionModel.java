/*
 * Holds two reason strings and a canManage flag under ids 1 to 3, set one at a time by decode.
 * decode ignores other ids and clears a field on a null value.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgPermissionModel implements Marshal {
    @FieldId(3)
    public Boolean canManage;

    @FieldId(1)
    public String unableClickReason;

    @FieldId(2)
    public String unableSelectReason;


    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.unableClickReason = (String) value;
                return;
            case 2:
                this.unableSelectReason = (String) value;
                return;
            case 3:
                this.canManage = (Boolean) value;
                return;
            default:
                return;
        }
    }
}
