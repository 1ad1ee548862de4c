package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * This model has three string fields with ids 1 to 3 in declaration order. decode ignores any
 * other id, and a null value clears the field.
 */
public final class OrganiztionOAModel implements Marshal {
    @FieldId(1)
    public String iconMediaId;

    @FieldId(2)
    public String title;

    @FieldId(3)
    public String url;


    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.iconMediaId = (String) value;
                return;
            case 2:
                this.title = (String) value;
                return;
            case 3:
                this.url = (String) value;
                return;
            default:
                return;
        }
    }
}
