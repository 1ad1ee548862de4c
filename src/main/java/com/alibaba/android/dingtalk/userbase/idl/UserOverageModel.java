/*
 * Holds dingTimes and userRightsLevel as Integer and callMins as Long. decode fills each one from
 * the index matching its @FieldId.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class UserOverageModel implements Marshal {

    @FieldId(2)
    public Long callMins;
    @FieldId(1)
    public Integer dingTimes;
    @FieldId(3)
    public Integer userRightsLevel;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.dingTimes = (Integer) value;
                return;
            case 2:
                // callMins is the only Long here, so an Integer value for index 2 throws
                // ClassCastException.
                this.callMins = (Long) value;
                return;
            case 3:
                this.userRightsLevel = (Integer) value;
                return;
            default:
                return;
        }
    }
}
