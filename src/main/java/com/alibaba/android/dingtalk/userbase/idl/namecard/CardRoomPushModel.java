/*
 * Holds a room push message: user id, type, room id, a CardUserModel and the room password, set by
 * decode from field ids 1 to 5.
 */
package com.alibaba.android.dingtalk.userbase.idl.namecard;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CardRoomPushModel implements Marshal {
    @FieldId(1)
    public Long uid; // 用户uid

    /**
     * An Integer type code whose values this class does not define; it stays null until field 2 is
     * decoded.
     */
    @FieldId(2)
    public Integer type; // 类型

    @FieldId(3)
    public Long roomId; // 房间id

    @FieldId(4)
    public CardUserModel cardUser; // 用户信息

    @FieldId(5)
    public String passwd; // 房间密码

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
            // Needs an already decoded CardUserModel. A different type throws ClassCastException,
            // and null leaves the field null.
            this.cardUser = (CardUserModel) value;
            return;
        case 5:
            this.passwd = (String) value;
            return;
        default:
            return;
        }
    }
}
