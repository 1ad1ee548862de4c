/*
 * Holds two strings, icon under id 1 and status under id 2, set by decode one per call. Other ids
 * are ignored, and a null value clears a field.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OwnnessModel implements Marshal {
    @FieldId(1)
    public String icon;

    @FieldId(2)
    public String status;


    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.icon = (String) value;
                return;
            case 2:
                this.status = (String) value;
                return;
            default:
                return;
        }
    }
}
