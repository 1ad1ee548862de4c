/*
 * Carries cid and uuid for entering a room, and decode sets them from field ids 1 and 2 and
 * ignores any other id.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 请求进入直播房间
 */
public final class EnterRoomReqModel implements Marshal {

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String uuid;


    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                cid = (String) value;
                return;
            case 2:
                // A null value clears uuid, since casting null succeeds.
                uuid = (String) value;
                return;
            default:
                return;
        }
    }
}
