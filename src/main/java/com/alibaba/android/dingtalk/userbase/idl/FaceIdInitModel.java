/*
 * Stores a status code and a zimId string, decoded from ids 1 and 2; other ids are ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class FaceIdInitModel implements Marshal {
    @FieldId(1)
    public Integer status;

    @FieldId(2)
    public String zimId;

    /**
     * A field that is not sent stays null, so status must be null-checked before unboxing.
     */
    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.status = (Integer) value;
                return;
            case 2:
                this.zimId = (String) value;
                return;
            default:
                return;
        }
    }
}
