/*
 * Carries a cid, a liveUuid and a nickname, set directly or by decode from fields 1 to 3. Other
 * field numbers are ignored.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class StopLiveReqModel implements Marshal {

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String liveUuid;

    @FieldId(3)
    public String nickname;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                cid = (String) value;
                break;
            case 2:
                liveUuid = (String) value;
                break;
            case 3:
                nickname = (String) value;
                break;
            default:
                break;
        }
    }
}
