/*
 * Carries a cid and a liveUuid, which decode sets from field ids 1 and 2.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 查询直播间状态
 */
public final class GetLiveInfoReqModel implements Marshal {

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String liveUuid;

    @Override
    public final void decode(int idx, Object value) {
        // This switch has no default label, so any other id leaves it without effect.
        switch (idx) {
            case 1:
                cid = (String) value;
                return;
            case 2:
                liveUuid = (String) value;
                return;
        }

    }
}
