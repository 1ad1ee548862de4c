/*
 * Holds five nullable profile visibility flags and sets them by tag through decode. Each case
 * number equals the @FieldId of the field it writes.
 */
package com.alibaba.dingtalk.study.idl.user.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class UserProfileSettingsModel implements Marshal {

    @FieldId(1)
    public Boolean showOrgToAll;

    @FieldId(2)
    public Boolean xuexiRegister;

    @FieldId(3)
    public Boolean searchByMobileOff;

    @FieldId(4)
    public Boolean tagTitleOn;

    /**
     * hideOrgToAll and showOrgToAll come from separate tags, 5 and 1. Both may be true, both may
     * be false, or either may be null, and decode does not reconcile them.
     */
    @FieldId(5)
    public Boolean hideOrgToAll;

    @Override
    public final void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                showOrgToAll = (Boolean) value;
                break;
            case 2:
                xuexiRegister = (Boolean) value;
                break;
            case 3:
                searchByMobileOff = (Boolean) value;
                break;
            case 4:
                tagTitleOn = (Boolean) value;
                break;
            case 5:
                hideOrgToAll = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
