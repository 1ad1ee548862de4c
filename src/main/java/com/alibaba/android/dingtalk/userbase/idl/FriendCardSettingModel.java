/*
 * Holds six Boolean visibility switches, four for strangers and two for friends, decoded from ids
 * 1 to 6.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class FriendCardSettingModel implements Marshal {
    @FieldId(6)
    public Boolean emailVisiableForFriend;

    @FieldId(4)
    public Boolean emailVisiableForStranger;

    @FieldId(5)
    public Boolean mobileVisiableForFriend;

    @FieldId(1)
    public Boolean mobileVisiableForStranger;

    @FieldId(2)
    public Boolean orgVisiableForStranger;

    @FieldId(3)
    public Boolean titleVisiableForStranger;

    /**
     * Ids 1 to 4 set the stranger switches, and ids 5 and 6 set the friend switches. A switch
     * whose id never arrives stays null rather than false.
     */
    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.mobileVisiableForStranger = (Boolean) value;
                return;
            case 2:
                this.orgVisiableForStranger = (Boolean) value;
                return;
            case 3:
                this.titleVisiableForStranger = (Boolean) value;
                return;
            case 4:
                this.emailVisiableForStranger = (Boolean) value;
                return;
            case 5:
                this.mobileVisiableForFriend = (Boolean) value;
                return;
            case 6:
                this.emailVisiableForFriend = (Boolean) value;
                return;
            default:
                return;
        }
    }
}
