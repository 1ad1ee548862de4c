/*
 * Holds a uid, an Integer status, a tag and the previous value oldTag. decode fills these by ids 1
 * to 4 and ignores other ids.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class FriendTagPushModel implements Marshal {
    @FieldId(4)
    public String oldTag;
    @FieldId(2)
    public Integer status;
    @FieldId(3)
    public String tag;
    @FieldId(1)
    public Long uid;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.uid = (Long) value;
                return;
            case 2:
                // status is Integer, unlike uid, so a Long value here throws ClassCastException.
                this.status = (Integer) value;
                return;
            case 3:
                this.tag = (String) value;
                return;
            case 4:
                this.oldTag = (String) value;
                return;
            default:
                return;
        }
    }
}
