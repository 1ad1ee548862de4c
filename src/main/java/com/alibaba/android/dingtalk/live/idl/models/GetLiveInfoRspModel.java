/*
 * Holds a cid, a liveUuid and an Integer status for a live room, which decode sets from field ids
 * 1 to 3 and ignores for any other id.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 直播间信息
 */
public final class GetLiveInfoRspModel implements Marshal {

    /**
     * The fields are declared below this method; where they appear in the class does not change
     * how decode works.
     */
    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                cid = (String) value;
                return;
            case 2:
                liveUuid = (String) value;
                return;
            case 3:
                // status is stored as received; this type gives its values no meaning.
                status = (Integer) value;
                return;
            default:
                return;
        }
    }

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String liveUuid;

    @FieldId(3)
    public Integer status;
}
