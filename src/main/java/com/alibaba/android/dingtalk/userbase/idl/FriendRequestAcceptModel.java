/*
 * Holds an alias, a list of tag strings, a remark and two Boolean flags, each tagged with a
 * @FieldId number. decode stores one incoming value in the field whose number equals idx, so the
 * switch cases must stay in step with the annotations.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class FriendRequestAcceptModel implements Marshal {
    @FieldId(1)
    public String alias;
    @FieldId(5)
    public Boolean isHide;
    @FieldId(4)
    public Boolean isShowMobile;
    @FieldId(2)
    public List<String> tags;
    @FieldId(3)
    public String remark;

    /**
     * Unknown ids fall to default and are ignored, and a null value clears the field. A value of
     * the wrong type, say an Integer for id 1, throws ClassCastException.
     */
    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.alias = (String) value;
                return;
            case 2:
                // The raw List cast checks only that value is a List, not that its items are
                // Strings.
                this.tags = (List) value;
                return;
            case 3:
                this.remark = (String) value;
                return;
            case 4:
                this.isShowMobile = (Boolean) value;
                return;
            case 5:
                this.isHide = (Boolean) value;
                return;
            default:
                return;
        }
    }
}
