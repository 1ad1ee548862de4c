/*
 * Holds five Boolean profile flags, which decode sets from field numbers 1 to 5; unknown numbers
 * are ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class UserProfileSettingsModel implements Marshal {
    @FieldId(5)
    public Boolean hideOrgToAll;
    @FieldId(4)
    public Boolean tagTitleOn;
    @FieldId(3)
    public Boolean searchByMobileOff;
    @FieldId(2)
    public Boolean xuexiRegister;
    @FieldId(1)
    public Boolean showOrgToAll;

    /**
     * Each flag is a boxed Boolean, so a flag that is never decoded stays null, a third state
     * distinct from false. A reader that unboxes it directly throws NullPointerException, and a
     * non-Boolean value throws ClassCastException.
     */
    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.showOrgToAll = (Boolean) value;
                return;
            case 2:
                this.xuexiRegister = (Boolean) value;
                return;
            case 3:
                this.searchByMobileOff = (Boolean) value;
                return;
            case 4:
                this.tagTitleOn = (Boolean) value;
                return;
            case 5:
                this.hideOrgToAll = (Boolean) value;
                return;
            default:
                return;
        }
    }
}
