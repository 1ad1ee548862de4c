/*
 * Holds nextFactor, two more strings, a nextLink and a list of MobileUserHistoryModel, decoded
 * from ids 1 to 5.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class FactorResultModel implements Marshal {
    @FieldId(2)
    public String alipayDesensitize;

    @FieldId(3)
    public String mailDesensitize;

    /**
     * nextLink is id 5 even though it is declared before nextFactor (id 1); the ids, not the
     * declaration order, decide which case sets each field.
     */
    @FieldId(5)
    public String nextLink;

    @FieldId(1)
    public String nextFactor;

    /**
     * Case 4 stores the list through a raw List cast, so its elements are not checked as
     * MobileUserHistoryModel when stored. Reading an element of another type throws
     * ClassCastException at that point.
     */
    @FieldId(4)
    public List<MobileUserHistoryModel> mobileUserHistorys;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.nextFactor = (String) value;
                return;
            case 2:
                this.alipayDesensitize = (String) value;
                return;
            case 3:
                this.mailDesensitize = (String) value;
                return;
            case 4:
                this.mobileUserHistorys = (List) value;
                return;
            case 5:
                this.nextLink = (String) value;
                return;
            default:
                return;
        }
    }
}
