/*
 * Carries a single cid string. decode stores field 1 and ignores every other field number.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class RecommendRecordReq implements Marshal {

    @FieldId(1)
    public String cid;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                cid = (String) value;
                break;
            default:
                break;
        }
    }
}
