/*
 * Pairs a user profile with a friend-status flag, set by decode from indexes 1 and 2.
 */
package com.alibaba.dingtalk.study.idl.user.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class PhoneBookProfileModel implements Marshal {
    @FieldId(1)
    public UserProfileModel userProfileModel;
    @FieldId(2)
    public Boolean friendStatus;

    @Override
    public final void decode(int idx, final Object val) {
        switch (idx) {
            case 1:
                // The profile arrives as an already built UserProfileModel; decode only casts it.
                this.userProfileModel = (UserProfileModel) val;
                break;

            case 2:
                this.friendStatus = (Boolean) val;
                break;
        }
    }
}
