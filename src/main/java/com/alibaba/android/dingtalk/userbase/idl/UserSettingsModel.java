/*
 * Holds a user id and seven Boolean preference flags, and decode fills each from its FieldId
 * number, 1 to 8. Two flags, searchByMobileOff and tagTitleOn, share names with
 * UserProfileSettingsModel but use numbers 7 and 8 here instead of 3 and 4. Values must therefore
 * be routed by this class's own numbers, not by the field name.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class UserSettingsModel implements Marshal {
    @FieldId(8)
    public Boolean tagTitleOn;
    @FieldId(7)
    public Boolean searchByMobileOff;
    @FieldId(6)
    public Boolean receiveDingMsg;
    @FieldId(5)
    public Boolean shakeOn;
    @FieldId(4)
    public Boolean soundOn;
    @FieldId(3)
    public Boolean noticeDetail;
    @FieldId(2)
    public Boolean receiveMsg;
    @FieldId(1)
    public Long uid;

    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            // uid must be passed as a Long; an Integer throws ClassCastException.
            case 1:
                this.uid = (Long) value;
                return;
            case 2:
                this.receiveMsg = (Boolean) value;
                return;
            case 3:
                this.noticeDetail = (Boolean) value;
                return;
            case 4:
                this.soundOn = (Boolean) value;
                return;
            case 5:
                this.shakeOn = (Boolean) value;
                return;
            case 6:
                this.receiveDingMsg = (Boolean) value;
                return;
            case 7:
                this.searchByMobileOff = (Boolean) value;
                return;
            case 8:
                this.tagTitleOn = (Boolean) value;
                return;
            default:
                return;
        }
    }
}
