/*
 * Holds a list of LabelGroupModel entries and a canManage flag, set by decode for ids 1 and 2;
 * other ids are ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class LabelGroupListModel implements Marshal {
    @FieldId(2)
    public Boolean canManage;
    @FieldId(1)
    public List<LabelGroupModel> labelGroups;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                // The raw cast does not check that the items are LabelGroupModel instances.
                this.labelGroups = (List) value;
                return;
            case 2:
                this.canManage = (Boolean) value;
                return;
            default:
                return;
        }
    }
}
