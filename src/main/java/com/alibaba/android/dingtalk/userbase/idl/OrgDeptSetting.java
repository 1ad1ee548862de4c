/*
 * Holds four Boolean switches for a department, nested in OrgDeptModel under id 6 and set one at a
 * time by decode.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgDeptSetting implements Marshal {
    @FieldId(2)
    public Boolean autoAddInGroup;
    @FieldId(1)
    public Boolean groupCreated;
    @FieldId(3)
    public Boolean includeSubDeptInGroup;
    @FieldId(4)
    public Boolean isCcpParentDept;

    @Override // com.selrovel.idl.Marshal
    public final void decode(int idx, Object value) {
        // A field whose id is never passed stays null, and unboxing it to boolean would throw
        // NullPointerException, so null is a separate state from false.
        switch (idx) {
            case 1:
                this.groupCreated = (Boolean) value;
                return;
            case 2:
                this.autoAddInGroup = (Boolean) value;
                return;
            case 3:
                this.includeSubDeptInGroup = (Boolean) value;
                return;
            case 4:
                this.isCcpParentDept = (Boolean) value;
                return;
            default:
                return;
        }
    }
}
