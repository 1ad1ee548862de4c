/*
 * Holds a work status entry with a status string, a color string, a title, a description and two
 * Long time values. decode sets each from field numbers 1 to 6 and ignores any other number.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class WorkStatusModel implements Marshal {
    @FieldId(6)
    public Long endTime;
    @FieldId(5)
    public Long begTime;
    @FieldId(4)
    public String desc;
    @FieldId(3)
    public String title;
    @FieldId(2)
    public String color;
    @FieldId(1)
    public String workStatus;

    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.workStatus = (String) value;
                return;
            case 2:
                this.color = (String) value;
                return;
            case 3:
                this.title = (String) value;
                return;
            case 4:
                this.desc = (String) value;
                return;
            // begTime and endTime are stored exactly as given; decode does not check that begTime
            // comes before endTime or convert units.
            case 5:
                this.begTime = (Long) value;
                return;
            case 6:
                this.endTime = (Long) value;
                return;
            default:
                return;
        }
    }
}
