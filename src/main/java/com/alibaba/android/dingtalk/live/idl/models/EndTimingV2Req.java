/*
 * Carries cid, uuid, an Integer type and a transId string for an end-timing request, and decode
 * sets them from field ids 1 to 4 and ignores other ids.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 结束计时
 */
public final class EndTimingV2Req implements Marshal {

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String uuid;

    @FieldId(3)
    public Integer type;

    @FieldId(4)
    public String transId;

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
                // type is stored as received; this class gives its values no meaning.
                type = (Integer) value;
                return;
            case 4:
                // transId is a plain string and is not checked here.
                transId = (String) value;
                return;
            default:
                return;
        }
    }
}
