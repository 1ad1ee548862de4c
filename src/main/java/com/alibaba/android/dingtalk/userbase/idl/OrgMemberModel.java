/*
 * Holds one organization member's fields, each boxed and tagged with a FieldId from 1 to 10.
 * decode's switch fills them one at a time, casting the value to the field's type and assigning
 * it.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgMemberModel implements Marshal {
    /**
     * Fields are declared in name order, while ids follow the case order in decode. The FieldId on
     * a field and its case label must stay equal.
     */
    @FieldId(10)
    public String applyReason;

    @FieldId(7)
    public String avatarMediaId;

    @FieldId(4)
    public Long deptId;

    @FieldId(8)
    public Boolean isAdmin;

    @FieldId(6)
    public Boolean isBoss;

    @FieldId(9)
    public String jobDesc;

    @FieldId(3)
    public String mobile;

    @FieldId(2)
    public String name;

    @FieldId(5)
    public Integer opt;

    @FieldId(1)
    public Long uid;


    /**
     * Unknown ids are ignored, a null value resets the field, and a mismatched type throws
     * ClassCastException.
     */
    public final void decode(int fieldId, Object value) {
        // A repeated id overwrites the earlier value, so the last decode for an id wins.
        switch (fieldId) {
            case 1:
                this.uid = (Long) value;
                return;
            case 2:
                this.name = (String) value;
                return;
            case 3:
                this.mobile = (String) value;
                return;
            case 4:
                this.deptId = (Long) value;
                return;
            case 5:
                this.opt = (Integer) value;
                return;
            case 6:
                this.isBoss = (Boolean) value;
                return;
            case 7:
                this.avatarMediaId = (String) value;
                return;
            case 8:
                this.isAdmin = (Boolean) value;
                return;
            case 9:
                this.jobDesc = (String) value;
                return;
            case 10:
                this.applyReason = (String) value;
                return;
            default:
                return;
        }
    }
}
