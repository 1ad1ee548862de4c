/*
 * Holds a mobile number plus two Integer codes, which decode sets from field numbers 1 to 3. Any
 * other number is ignored, and a value of the wrong type throws ClassCastException.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class VerifyCodeModel implements Marshal {
    @FieldId(3)
    public Integer viaType;
    @FieldId(2)
    public Integer bizType;
    @FieldId(1)
    public String mobile;

    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.mobile = (String) value;
                return;
            case 2:
                this.bizType = (Integer) value;
                return;
            case 3:
                this.viaType = (Integer) value;
                return;
            default:
                return;
        }
    }
}
