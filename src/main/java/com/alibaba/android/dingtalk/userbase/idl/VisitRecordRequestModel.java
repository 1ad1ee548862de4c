/*
 * Holds four String fields (a corp id, two staff ids and a target name), and decode sets each from
 * its FieldId number.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class VisitRecordRequestModel implements Marshal {
    /**
     * The fields are declared out of numeric order, which changes nothing, because decode
     * dispatches on the number and not on declaration position.
     */
    @FieldId(1)
    public String corpId;
    @FieldId(4)
    public String targetName;
    @FieldId(3)
    public String targetStaffId;
    @FieldId(2)
    public String ownerStaffId;

    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.corpId = (String) value;
                return;
            case 2:
                this.ownerStaffId = (String) value;
                return;
            case 3:
                this.targetStaffId = (String) value;
                return;
            case 4:
                this.targetName = (String) value;
                return;
            default:
                return;
        }
    }
}
