/*
 * Wraps a single list of OrgEmployeeBaseModel objects, the only field decode accepts, under id 1;
 * the cast does not check element types.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class OrgEmployeeBaseModelList implements Marshal {
    @FieldId(1)
    public List<OrgEmployeeBaseModel> orgEmployeeBaseModel;

    @Override // com.selrovel.idl.Marshal
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.orgEmployeeBaseModel = (List) value;
                return;
            default:
                return;
        }
    }
}
