/*
 * Holds a name, a list of IndustryEntryModel entries, a mediaId and a color string. decode sets
 * them for ids 1 to 4 and ignores the rest, so a category and its entries form a two-level tree.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class IndustryCategoryModel implements Marshal {
    @FieldId(4)
    public String color;
    @FieldId(3)
    public String mediaId;
    @FieldId(1)
    public String name;
    @FieldId(2)
    public List<IndustryEntryModel> subList;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.name = (String) value;
                return;
            case 2:
                // Raw cast: the list's items are not checked to be IndustryEntryModel.
                this.subList = (List) value;
                return;
            case 3:
                this.mediaId = (String) value;
                return;
            case 4:
                this.color = (String) value;
                return;
            default:
                return;
        }
    }
}
