/*
 * Holds four Boolean settings keyed by @FieldId 1 to 4. decode sets the matching flag, so each
 * flag stays null until a value for its id arrives, and ids outside 1 to 4 are ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class FriendSettingModel implements Marshal {
    @FieldId(2)
    public Boolean isHide;
    @FieldId(1)
    public Boolean isShield;
    @FieldId(4)
    public Boolean isShowMail;
    @FieldId(3)
    public Boolean isShowMobile;

    @Override
    public final void decode(int idx, Object value) {
        // A non-Boolean value throws ClassCastException; null resets the flag to unset.
        switch (idx) {
            case 1:
                this.isShield = (Boolean) value;
                return;
            case 2:
                this.isHide = (Boolean) value;
                return;
            case 3:
                this.isShowMobile = (Boolean) value;
                return;
            case 4:
                this.isShowMail = (Boolean) value;
                return;
            default:
                return;
        }
    }
}
