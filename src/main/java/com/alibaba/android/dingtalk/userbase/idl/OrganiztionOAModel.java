package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * This model has three string fields with ids 1 to 3 in declaration order. decode ignores any
 * other id, and a null obj clears the field.
 */
public final class OrganiztionOAModel implements Marshal {
    @FieldId(1)
    public String iconMediaId;

    @FieldId(2)
    public String title;

    @FieldId(3)
    public String url;


    public final void decode(int fieldId, Object obj) {
        switch (fieldId) {
            case 1:
                this.iconMediaId = (String) obj;
                return;
            case 2:
                this.title = (String) obj;
                return;
            case 3:
                this.url = (String) obj;
                return;
            default:
                return;
        }
    }
}
