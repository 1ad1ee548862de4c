/*
 * Holds four strings, vendorKey, vendorAccessId, vendorAccessSecret and keyParam. decode assigns
 * each one when the index equals its @FieldId number, from 1 to 4.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SimVerifyInitModel implements Marshal {

    @FieldId(4)
    public String keyParam;
    @FieldId(2)
    public String vendorAccessId;
    @FieldId(3)
    public String vendorAccessSecret;
    @FieldId(1)
    public String vendorKey;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.vendorKey = (String) value;
                return;
            case 2:
                this.vendorAccessId = (String) value;
                return;
            case 3:
                this.vendorAccessSecret = (String) value;
                return;
            case 4:
                this.keyParam = (String) value;
                return;
            // Any other index returns without touching a field. On a new instance, fields that
            // never receive a value stay null.
            default:
                return;
        }
    }
}
