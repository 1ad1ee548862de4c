/*
 * Holds a Long uid together with nick, avatarMediaId and mobile strings. decode fills each field
 * according to its @FieldId index.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SimplifiedUserModel implements Marshal {

    @FieldId(3)
    public String avatarMediaId;
    @FieldId(4)
    public String mobile;
    @FieldId(2)
    public String nick;
    @FieldId(1)
    public Long uid;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                // uid must arrive as a Long. A boxed Integer throws ClassCastException rather than
                // widening.
                this.uid = (Long) value;
                return;
            case 2:
                this.nick = (String) value;
                return;
            case 3:
                this.avatarMediaId = (String) value;
                return;
            case 4:
                this.mobile = (String) value;
                return;
            default:
                return;
        }
    }
}
