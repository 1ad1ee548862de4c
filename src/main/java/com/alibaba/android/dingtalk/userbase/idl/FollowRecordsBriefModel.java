/*
 * Holds a totalCount and the lastRecordDate, decoded from ids 1 and 2.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Date;

public final class FollowRecordsBriefModel implements Marshal {
    /**
     * Case 2 stores the given Date object itself, and Date is mutable, so later changes to that
     * object show through this field.
     */
    @FieldId(2)
    public Date lastRecordDate;

    @FieldId(1)
    public Integer totalCount;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.totalCount = (Integer) value;
                return;
            case 2:
                this.lastRecordDate = (Date) value;
                return;
            default:
                return;
        }
    }
}
