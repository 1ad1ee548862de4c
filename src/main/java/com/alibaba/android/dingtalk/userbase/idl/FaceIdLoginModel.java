/*
 * Groups a nested IdentifyModel with a zimId, a version number and a history id, decoded from ids
 * 1 to 4.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class FaceIdLoginModel implements Marshal {
    @FieldId(3)
    public Integer faceIdVersion;

    @FieldId(2)
    public String faceIdZimId;

    @FieldId(4)
    public Long historyId;

    /**
     * Id 1 is the only nested model here. Decode casts it to IdentifyModel without decoding it
     * further, so the value must arrive already built.
     */
    @FieldId(1)
    public IdentifyModel identify;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.identify = (IdentifyModel) value;
                return;
            case 2:
                this.faceIdZimId = (String) value;
                return;
            case 3:
                this.faceIdVersion = (Integer) value;
                return;
            case 4:
                this.historyId = (Long) value;
                return;
            default:
                return;
        }
    }
}
