/*
 * Holds three Boolean flags under ids 1 to 3, set by decode one per call, and ignores ids outside
 * that range. A flag stays null until decoded, so unboxing it without a check throws
 * NullPointerException.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgRelationModel implements Marshal {
    @FieldId(3)
    public Boolean isCustomerContact;

    @FieldId(1)
    public Boolean isInExternalContact;

    @FieldId(2)
    public Boolean isReverseExternalContact;


    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.isInExternalContact = (Boolean) value;
                return;
            case 2:
                this.isReverseExternalContact = (Boolean) value;
                return;
            case 3:
                this.isCustomerContact = (Boolean) value;
                return;
            default:
                return;
        }
    }
}
