/*
 * Holds one label group: a Long id, a name, an Integer color and a list of LabelModel entries, set
 * by decode for ids 1 to 4. With LabelGroupListModel and LabelModel it forms a three-level
 * structure.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class LabelGroupModel implements Marshal {
    @FieldId(3)
    public Integer color;
    @FieldId(1)
    public Long id;
    @FieldId(4)
    public List<LabelModel> labels;
    @FieldId(2)
    public String name;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.id = (Long) value;
                return;
            case 2:
                this.name = (String) value;
                return;
            case 3:
                this.color = (Integer) value;
                return;
            case 4:
                // Only the List type is checked, not that its items are LabelModel.
                this.labels = (List) value;
                return;
            default:
                return;
        }
    }
}
