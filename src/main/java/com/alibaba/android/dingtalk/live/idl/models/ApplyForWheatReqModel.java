/*
 * Carries two strings, uuid and cid, which decode sets from field ids 1 and 2 and ignores for
 * every other id.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ApplyForWheatReqModel implements Marshal {

    @FieldId(1)
    public String uuid;

    @FieldId(2)
    public String cid;

    @Override
    public final void decode(int idx, Object value) {
        // Each case number must match the FieldId value on its field, or decoded values land in
        // the wrong field.
        switch (idx) {
            case 1:
                uuid = (String) value;
                return;
            case 2:
                cid = (String) value;
                return;
            default:
                return;
        }
    }
}
