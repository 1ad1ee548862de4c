/*
 * Holds an icon media id, a list of OrgDeptNodeModel depts and an Integer industryCode. decode
 * sets them according to @FieldId 1 to 3.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class TemplateModel implements Marshal {

    @FieldId(2)
    public List<OrgDeptNodeModel> depts;
    @FieldId(1)
    public String iconMediaId;
    @FieldId(3)
    public Integer industryCode;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.iconMediaId = (String) value;
                return;
            case 2:
                // This is an unchecked cast, so the list elements are not verified as
                // OrgDeptNodeModel at this point.
                this.depts = (List) value;
                return;
            case 3:
                this.industryCode = (Integer) value;
                return;
            default:
                return;
        }
    }
}
