/*
 * Holds an Integer id, a text label and an Integer memberLimit. decode sets each one from the
 * index matching its @FieldId.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class TeamScaleModel implements Marshal {

    @FieldId(1)
    public Integer id;
    @FieldId(3)
    public Integer memberLimit;
    @FieldId(2)
    public String text;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.id = (Integer) value;
                return;
            case 2:
                this.text = (String) value;
                return;
            case 3:
                // A null value for index 3 leaves memberLimit null, not zero.
                this.memberLimit = (Integer) value;
                return;
            default:
                return;
        }
    }
}
