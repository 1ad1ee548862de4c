/*
 * Holds a key, a visible flag and an allianceCode, set by decode for ids 1 to 3. Other ids are
 * ignored, and null clears a field.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LicenseResultModel implements Marshal {
    @FieldId(3)
    public String allianceCode;
    @FieldId(1)
    public String key;
    @FieldId(2)
    public Boolean visible;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.key = (String) value;
                return;
            case 2:
                // visible is a Boolean wrapper, so it may be null as well as true or false;
                // unboxing it to boolean while null throws NullPointerException.
                this.visible = (Boolean) value;
                return;
            case 3:
                this.allianceCode = (String) value;
                return;
            default:
                return;
        }
    }
}
