/*
 * Holds two Boolean flags and a nested OrgEmployeeModel, decoded from ids 1 to 3.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ExtRelationModel implements Marshal {
    /**
     * Case 3 casts the incoming value to OrgEmployeeModel, so it must already be of that type; any
     * other object throws ClassCastException.
     */
    @FieldId(3)
    public OrgEmployeeModel extModel;

    @FieldId(1)
    public Boolean orgExtUser;

    @FieldId(2)
    public Boolean selfExtUser;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.orgExtUser = (Boolean) value;
                return;
            case 2:
                this.selfExtUser = (Boolean) value;
                return;
            case 3:
                this.extModel = (OrgEmployeeModel) value;
                return;
            default:
                return;
        }
    }
}
