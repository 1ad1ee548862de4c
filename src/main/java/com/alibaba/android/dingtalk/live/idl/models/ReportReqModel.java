/*
 * Carries a report request made of four identifying strings and a raw byte payload in field 5.
 * Each field can be set directly or through decode.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ReportReqModel implements Marshal {

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String uuid;

    @FieldId(3)
    public String channelId;

    @FieldId(4)
    public String requestId;

    @FieldId(5)
    public byte[] data;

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
                channelId = (String) value;
                break;
            case 4:
                requestId = (String) value;
                break;
            case 5:
                // The array reference is stored as given, not copied, so later writes to that
                // array by its owner show through here.
                data = (byte[]) value;
                break;
            default:
                break;
        }
    }
}
