/*
 * Holds a mobile string and a tmpCode string, set by decode for ids 1 and 2; any other id is
 * ignored, and null clears a field.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class IdentifyModel implements Marshal {
    @FieldId(1)
    public String mobile;
    @FieldId(2)
    public String tmpCode;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.mobile = (String) value;
                return;
            case 2:
                this.tmpCode = (String) value;
                return;
            default:
                return;
        }
    }
}
