/*
 * Carries the six parts of a call request (cid, uuid, an Integer fansId, channelId, requestId and
 * a byte payload), and decode assigns each one from field ids 1 to 6 and ignores any other id.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CallReqModel implements Marshal {
    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String uuid;

    @FieldId(3)
    public Integer fansId;

    @FieldId(4)
    public String channelId;

    @FieldId(5)
    public String requestId;

    @FieldId(6)
    public byte[] data;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                cid = (String) value;
                return;
            case 2:
                uuid = (String) value;
                return;
            case 3:
                // fansId is an Integer, so a Long value for field 3 throws ClassCastException.
                fansId = (Integer) value;
                return;
            case 4:
                channelId = (String) value;
                return;
            case 5:
                requestId = (String) value;
                return;
            case 6:
                // The byte array reference is stored as given, not copied.
                data = (byte[]) value;
                return;
            default:
                return;
        }
    }
}
