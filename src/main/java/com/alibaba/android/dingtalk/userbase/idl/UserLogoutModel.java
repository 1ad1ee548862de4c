/*
 * Carries a single deviceToken string. decode sets it for index 1 and ignores every other index,
 * leaving the token unchanged.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class UserLogoutModel implements Marshal {

    @FieldId(1)
    public String deviceToken;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.deviceToken = (String) value;
                return;
            default:
                return;
        }
    }
}
