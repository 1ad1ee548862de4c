/*
 * Holds a badge notification: user id, type, room id, a showBadge flag, an unread count and unread
 * text, filled by decode from field ids 1 to 6. Each field is boxed or a String, so any one can be
 * null if its id was never decoded.
 */
package com.alibaba.android.dingtalk.userbase.idl.namecard;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CardRedPointPushModel implements Marshal {
    @FieldId(1)
    public Long uid; // 用户uid

    /**
     * An Integer type code whose values this class does not define.
     */
    @FieldId(2)
    public Integer type; // 类型

    @FieldId(3)
    public Long roomId; // 房间id

    @FieldId(4)
    public Boolean showBadge; // 显示红点

    /**
     * A boxed count, where null is distinct from zero unread.
     */
    @FieldId(5)
    public Integer unreadCount; // 未读条数

    @FieldId(6)
    public String unreadText; // 未读内容

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
        case 1:
            this.uid = (Long) value;
            return;
        case 2:
            this.type = (Integer) value;
            return;
        case 3:
            this.roomId = (Long) value;
            return;
        case 4:
            this.showBadge = (Boolean) value;
            return;
        case 5:
            this.unreadCount = (Integer) value;
            return;
        case 6:
            this.unreadText = (String) value;
            return;
        default:
            return;
        }
    }
}
