/*
 * Holds heartbeatIntervalSeconds from field 1. It stays null if the field is absent, and unboxing
 * it to int then throws NullPointerException.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class StartTimingV2Rsp implements Marshal {

    @FieldId(1)
    public Integer heartbeatIntervalSeconds;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                heartbeatIntervalSeconds = (Integer) value;
                break;
            default:
                break;
        }
    }
}
