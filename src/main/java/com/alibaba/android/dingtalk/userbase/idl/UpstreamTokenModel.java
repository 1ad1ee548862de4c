/*
 * Carries a code and an upstreamPhoneNumber, both strings. decode sets code for index 1 and the
 * number for index 2, and ignores any other index.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class UpstreamTokenModel implements Marshal {

    @FieldId(1)
    public String code;
    @FieldId(2)
    public String upstreamPhoneNumber;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.code = (String) value;
                return;
            case 2:
                this.upstreamPhoneNumber = (String) value;
                return;
            default:
                return;
        }
    }
}
