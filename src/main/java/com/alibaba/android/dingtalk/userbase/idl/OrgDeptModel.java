/*
 * Describes one department record with its org and dept ids, names, member count, type, flags and
 * a nested OrgDeptSetting, and receives each value through decode. The decoding side calls decode
 * once per field it reads, passing the numeric id from the matching @FieldId annotation; fields
 * never sent keep their null default, since every field is a boxed type or a reference.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgDeptModel implements Marshal {
    @FieldId(2)
    public Long deptId;
    @FieldId(3)
    public String deptName;
    @FieldId(8)
    public String deptPathName;
    /**
     * Arrives as an already-built OrgDeptSetting object; decode only stores the reference.
     */
    @FieldId(6)
    public OrgDeptSetting deptSetting;
    @FieldId(5)
    public Integer deptType;
    @FieldId(7)
    public String ext;
    @FieldId(11)
    public Boolean isDelete;
    @FieldId(4)
    public Integer memberCount;
    @FieldId(1)
    public Long orgId;
    @FieldId(9)
    public Boolean unionNode;
    @FieldId(10)
    public Boolean unionRootNode;
    @FieldId(13)
    public String vOrgDeptManagerStaffId;
    @FieldId(12)
    public String vOrgNo;

    @Override // com.selrovel.idl.Marshal
    public final void decode(int idx, Object value) {
        // Case numbers must stay equal to the @FieldId values above, e.g. id 11 sets isDelete; a
        // mismatch would put a value in the wrong field or throw ClassCastException on the cast.
        switch (idx) {
            case 1:
                this.orgId = (Long) value;
                return;
            case 2:
                this.deptId = (Long) value;
                return;
            case 3:
                this.deptName = (String) value;
                return;
            case 4:
                this.memberCount = (Integer) value;
                return;
            case 5:
                this.deptType = (Integer) value;
                return;
            case 6:
                this.deptSetting = (OrgDeptSetting) value;
                return;
            case 7:
                this.ext = (String) value;
                return;
            case 8:
                this.deptPathName = (String) value;
                return;
            case 9:
                this.unionNode = (Boolean) value;
                return;
            case 10:
                this.unionRootNode = (Boolean) value;
                return;
            case 11:
                this.isDelete = (Boolean) value;
                return;
            case 12:
                this.vOrgNo = (String) value;
                return;
            case 13:
                this.vOrgDeptManagerStaffId = (String) value;
                return;
            default:
                return;
        }
    }
}
