/*
 * Holds the reply to starting a live session: liveUuid, liveUrl, an Integer status and a key
 * string. decode sets each from fields 1 to 4, and each is null if its field is absent.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class StartLiveRspModel implements Marshal {

    @FieldId(1)
    public String liveUuid;

    @FieldId(2)
    public String liveUrl;

    @FieldId(3)
    public Integer status;

    @FieldId(4)
    public String key;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                liveUuid = (String) value;
                break;
            case 2:
                liveUrl = (String) value;
                break;
            case 3:
                // status stays null when field 3 is absent, so unboxing it to int then throws
                // NullPointerException.
                status = (Integer) value;
                break;
            case 4:
                key = (String) value;
                break;
            default:
                break;
        }
    }
}
