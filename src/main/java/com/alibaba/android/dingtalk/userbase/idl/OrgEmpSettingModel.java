/*
 * The IDL decoder fills these four settings by calling decode once per wire field, and each case
 * number in decode must match the @FieldId of the field it sets.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * An employee's settings in an org: hidden mobile, customised portal, member view, shared mobile.
 */
public final class OrgEmpSettingModel implements Marshal {
    @FieldId(1)
    public Boolean mobileHide;
    @FieldId(2)
    public Boolean customizedPortal;
    @FieldId(3)
    public Boolean memberView;
    @FieldId(4)
    public Boolean shareMobile;

    @Override
    public final void decode(int idx, Object value) {
        // Each value is cast to Boolean, so a value of another type throws ClassCastException; a
        // null value leaves the field null, and an unknown field number falls to default and is
        // ignored.
        switch (idx) {
            case 1:
                this.mobileHide = (Boolean) value;
                return;
            case 2:
                this.customizedPortal = (Boolean) value;
                return;
            case 3:
                this.memberView = (Boolean) value;
                return;
            case 4:
                this.shareMobile = (Boolean) value;
                return;
            default:
                return;
        }
    }
}
