/*
 * Carries a country code and a phone number as strings, each set by decode when the index equals
 * that field's @FieldId number.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class PhoneModel implements Marshal {

    @FieldId(1)
    public String countryCode;
    @FieldId(2)
    public String phoneNumber;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.countryCode = (String) value;
                return;
            case 2:
                this.phoneNumber = (String) value;
                return;
            // Ids other than 1 and 2 are ignored, and both fields keep whatever they held before.
            default:
                return;
        }
    }
}
