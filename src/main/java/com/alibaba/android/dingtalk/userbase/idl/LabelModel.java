/*
 * Holds a Long id, a name and an Integer color, set by decode for ids 1 to 3 while other ids are
 * ignored; a color given as a String throws ClassCastException.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LabelModel implements Marshal {
    @FieldId(3)
    public Integer color;
    @FieldId(1)
    public Long id;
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
            default:
                return;
        }
    }
}
