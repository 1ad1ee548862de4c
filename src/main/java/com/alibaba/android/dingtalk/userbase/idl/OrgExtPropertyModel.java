/*
 * Holds one name and value pair of strings, stored by decode under ids 1 and 2 and gathered in the
 * orgExtPropertyList of OrgEmployeeExtensionModel; any other id is ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgExtPropertyModel implements Marshal {
    @FieldId(1)
    public String itemName;
    @FieldId(2)
    public String itemValue;

    @Override // com.selrovel.idl.Marshal
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.itemName = (String) value;
                return;
            case 2:
                this.itemValue = (String) value;
                return;
            default:
                return;
        }
    }
}
