/*
 * Holds six nullable permission flags for a user and fills them one at a time from tagged values
 * through decode. Each @FieldId number equals the switch case that assigns that field, so a value
 * arriving under tag 3 lands in canBeSendDing.
 */
package com.alibaba.dingtalk.study.idl.user.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class UserPermissionModel implements Marshal {

    @FieldId(1)
    public Boolean canBeSentMsg;

    @FieldId(2)
    public Boolean canBeSendFriendRequest;

    @FieldId(3)
    public Boolean canBeSendDing;

    @FieldId(4)
    public Boolean canBeSendConference;

    @FieldId(5)
    public Boolean couldShowMobile;

    @FieldId(6)
    public Boolean couldCreateOrg;

    @Override
    public final void decode(int tag, Object value) {
        // Tags outside 1 to 6 reach default and are dropped without error. A null value clears the
        // flag, and a value that is not a Boolean throws ClassCastException.
        switch (tag) {
            case 1:
                canBeSentMsg = (Boolean) value;
                break;
            case 2:
                canBeSendFriendRequest = (Boolean) value;
                break;
            case 3:
                canBeSendDing = (Boolean) value;
                break;
            case 4:
                canBeSendConference = (Boolean) value;
                break;
            case 5:
                couldShowMobile = (Boolean) value;
                break;
            case 6:
                couldCreateOrg = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
