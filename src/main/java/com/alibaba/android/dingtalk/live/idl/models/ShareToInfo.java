/*
 * Describes one share target by a cid, a nickname and a Long orgId. It is the element type of the
 * list in ShareToReqModel, and decode fills it from fields 1 to 3.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ShareToInfo implements Marshal {

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String nickname;

    @FieldId(3)
    public Long orgId;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                cid = (String) value;
                break;
            case 2:
                nickname = (String) value;
                break;
            case 3:
                orgId = (Long) value;
                break;
            default:
                break;
        }
    }
}
