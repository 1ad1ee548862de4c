/*
 * Carries one Long count, which decode sets from field id 1 and leaves unchanged for any other id.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ApplyForWheatRspModel implements Marshal {
    @FieldId(1)
    public Long count;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                // A value of any type other than Long throws ClassCastException here.
                count = (Long) value;
                return;
            default:
                return;
        }
    }
}
