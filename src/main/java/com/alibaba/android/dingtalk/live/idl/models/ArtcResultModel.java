/*
 * Holds a result made of a Boolean success flag, an error message string and a raw byte payload,
 * which decode sets from field ids 1 to 3.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ArtcResultModel implements Marshal {
    @FieldId(1)
    public Boolean success;

    @FieldId(2)
    public String errorMsg;

    @FieldId(3)
    public byte[] data;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                // success is a boxed Boolean, so it stays null if field 1 is never decoded.
                success = (Boolean) value;
                return;
            case 2:
                errorMsg = (String) value;
                return;
            case 3:
                // The array reference is stored as given, not copied.
                data = (byte[]) value;
                return;
            default:
                return;
        }
    }
}
