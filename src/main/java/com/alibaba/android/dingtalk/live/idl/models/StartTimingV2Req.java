/*
 * Carries cid, uuid, an Integer type and a transId string, decoded by field numbers 1 to 4.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class StartTimingV2Req implements Marshal {

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String uuid;

    @FieldId(3)
    public Integer type;

    @FieldId(4)
    public String transId;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                cid = (String) value;
                break;
            case 2:
                uuid = (String) value;
                break;
            case 3:
                // type must arrive as an Integer, because a Long value for field 3 fails the cast.
                type = (Integer) value;
                break;
            case 4:
                transId = (String) value;
                break;
            default:
                break;
        }
    }
}
