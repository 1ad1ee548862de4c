/*
 * Forms a tree node: an id and a name, plus child nodes of this same type and the members attached
 * to it, all set through decode.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class OrgDeptNodeModel implements Marshal {
    @FieldId(1)
    public Long id;
    @FieldId(4)
    public List<OrgMemberModel> members;
    @FieldId(2)
    public String name;
    @FieldId(3)
    public List<OrgDeptNodeModel> subDepts;

    @Override // com.selrovel.idl.Marshal
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.id = (Long) value;
                return;
            case 2:
                this.name = (String) value;
                return;
            case 3:
                // Only the reference is stored, so tree depth is whatever the caller built; the
                // raw cast leaves element types unchecked.
                this.subDepts = (List) value;
                return;
            case 4:
                this.members = (List) value;
                return;
            default:
                return;
        }
    }
}
