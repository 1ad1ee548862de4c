/*
 * Describes an employee permission as a type code, two Boolean flags and a list of
 * OrgNodeItemModel permits, filled through decode and nested in OrgEmployeeExtensionModel under id
 * 14.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class OrgEmpPermissionModel implements Marshal {
    @FieldId(2)
    public Boolean canEdit;
    @FieldId(3)
    public Boolean open;
    @FieldId(4)
    public List<OrgNodeItemModel> permits;
    @FieldId(1)
    public Integer permissionType;

    @Override // com.selrovel.idl.Marshal
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.permissionType = (Integer) value;
                return;
            case 2:
                this.canEdit = (Boolean) value;
                return;
            case 3:
                this.open = (Boolean) value;
                return;
            case 4:
                // The raw List cast accepts any list; a wrong element type only surfaces when an
                // element is read as OrgNodeItemModel.
                this.permits = (List) value;
                return;
            default:
                return;
        }
    }
}
