/*
 * Holds a page of OrgApplyModel entries with nextCursor and hasMore, set by decode for ids 1 to 3;
 * other ids are ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class OrgApplyModelList implements Marshal {
    @FieldId(3)
    public Boolean hasMore;
    @FieldId(2)
    public Long nextCursor;
    @FieldId(1)
    public List<OrgApplyModel> values;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                // Only the List type is checked, not that its items are OrgApplyModel.
                this.values = (List) value;
                return;
            case 2:
                this.nextCursor = (Long) value;
                return;
            case 3:
                this.hasMore = (Boolean) value;
                return;
            default:
                return;
        }
    }
}
