/*
 * Holds an enabled flag and an integer type, decoded from ids 1 and 2.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class FaceIdModel implements Marshal {
    /**
     * enabled is a boxed Boolean that stays null until id 1 arrives, so a plain if test on it can
     * throw a NullPointerException.
     */
    @FieldId(1)
    public Boolean enabled;

    @FieldId(2)
    public Integer type;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.enabled = (Boolean) value;
                return;
            case 2:
                this.type = (Integer) value;
                return;
            default:
                return;
        }
    }
}
