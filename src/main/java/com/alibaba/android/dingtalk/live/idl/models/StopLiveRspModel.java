/*
 * Holds the LiveStatistics decoded from field 1 as an object that is already built. It stays null
 * if the field never arrives.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class StopLiveRspModel implements Marshal {

    @FieldId(1)
    public LiveStatistics statistics;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                statistics = (LiveStatistics) value;
                break;
            default:
                break;
        }
    }
}
