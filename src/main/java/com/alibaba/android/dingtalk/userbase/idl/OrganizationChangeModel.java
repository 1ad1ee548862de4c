/*
 * Holds seven fields under ids 1 to 7: a Long time, a brief text, three Boolean flags, an orgId
 * and an Integer changeType. decode sets one of them per call through a switch on the field id.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrganizationChangeModel implements Marshal {
    @FieldId(2)
    public String brief;

    @FieldId(5)
    public Integer changeType;

    @FieldId(7)
    public Boolean crmChange;

    @FieldId(3)
    public Boolean isLevelChange;

    @FieldId(4)
    public Long orgId;

    @FieldId(1)
    public Long time;

    @FieldId(6)
    public Boolean userRightsChange;


    /**
     * Unmatched ids fall to default and are ignored, and a null value clears the field.
     */
    public final void decode(int fieldId, Object value) {
        // Each case assigns and returns, so one call changes at most one field. A wrong boxed
        // type, such as an Integer for time, throws ClassCastException.
        switch (fieldId) {
            case 1:
                this.time = (Long) value;
                return;
            case 2:
                this.brief = (String) value;
                return;
            case 3:
                this.isLevelChange = (Boolean) value;
                return;
            case 4:
                this.orgId = (Long) value;
                return;
            case 5:
                this.changeType = (Integer) value;
                return;
            case 6:
                this.userRightsChange = (Boolean) value;
                return;
            case 7:
                this.crmChange = (Boolean) value;
                return;
            default:
                return;
        }
    }
}
