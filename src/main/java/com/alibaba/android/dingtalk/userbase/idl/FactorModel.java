/*
 * Carries mobile, lastFactor, tmpCode and historyId, decoded from ids 1 to 4.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class FactorModel implements Marshal {
    @FieldId(4)
    public Long historyId;

    @FieldId(2)
    public String lastFactor;

    @FieldId(1)
    public String mobile;

    @FieldId(3)
    public String tmpCode;

    /**
     * Ids 1 to 3 are String and id 4 is Long. A value of the wrong type throws ClassCastException,
     * and an unknown id such as 5 is skipped.
     */
    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.mobile = (String) value;
                return;
            case 2:
                this.lastFactor = (String) value;
                return;
            case 3:
                this.tmpCode = (String) value;
                return;
            case 4:
                this.historyId = (Long) value;
                return;
            default:
                return;
        }
    }
}
