/*
 * Holds a Long uid and three strings, workStatus, color and empName. decode fills them for ids 1
 * to 4, and other ids are ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class GroupMembersViewModel implements Marshal {
    @FieldId(3)
    public String color;
    @FieldId(4)
    public String empName;
    @FieldId(1)
    public Long uid;
    @FieldId(2)
    public String workStatus;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.uid = (Long) value;
                return;
            case 2:
                this.workStatus = (String) value;
                return;
            case 3:
                // color is a String here, whereas LabelModel and LabelGroupModel store color as
                // Integer.
                this.color = (String) value;
                return;
            case 4:
                this.empName = (String) value;
                return;
            default:
                return;
        }
    }
}
