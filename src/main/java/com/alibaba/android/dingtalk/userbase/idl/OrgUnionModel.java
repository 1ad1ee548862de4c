/*
 * Holds ids, names, a type and a flag for an organization, a department and a union organization
 * under ids 1 to 9. These are filled one field per decode call, through a switch that casts the
 * value to the field's type.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgUnionModel implements Marshal {
    @FieldId(2)
    public Long deptId;

    @FieldId(5)
    public String deptName;

    @FieldId(8)
    public Boolean hasSubDept;

    @FieldId(1)
    public Long orgId;

    @FieldId(4)
    public String orgName;

    @FieldId(6)
    public String qrCodeUrl;

    @FieldId(3)
    public Long unionOrgId;

    @FieldId(9)
    public String unionOrgName;

    @FieldId(7)
    public Integer unionType;


    /**
     * Ids 1, 2 and 3 take Long values, and an Integer or any other type there throws
     * ClassCastException. Ids outside 1 to 9 are dropped.
     */
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.orgId = (Long) value;
                return;
            case 2:
                this.deptId = (Long) value;
                return;
            case 3:
                this.unionOrgId = (Long) value;
                return;
            case 4:
                this.orgName = (String) value;
                return;
            case 5:
                this.deptName = (String) value;
                return;
            case 6:
                this.qrCodeUrl = (String) value;
                return;
            case 7:
                this.unionType = (Integer) value;
                return;
            case 8:
                this.hasSubDept = (Boolean) value;
                return;
            case 9:
                this.unionOrgName = (String) value;
                return;
            default:
                return;
        }
    }
}
