/*
 * Carries a batch of OrgEmployeeModel values with a total count and a hasMore flag, each set by
 * decode under ids 1 to 3.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class OrgEmployeeModelList implements Marshal {
    @FieldId(3)
    public Boolean hasMore;
    @FieldId(2)
    public Integer totalCount;
    @FieldId(1)
    public List<OrgEmployeeModel> values;

    @Override // com.selrovel.idl.Marshal
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                // Only the reference is stored; the list's elements are not checked against
                // OrgEmployeeModel here.
                this.values = (List) value;
                return;
            case 2:
                this.totalCount = (Integer) value;
                return;
            case 3:
                this.hasMore = (Boolean) value;
                return;
            default:
                return;
        }
    }
}
