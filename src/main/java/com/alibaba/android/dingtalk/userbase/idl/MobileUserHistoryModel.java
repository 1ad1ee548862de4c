/*
 * Holds a Long historyId, a nick and an avatarMediaId, set by decode for ids 1 to 3. Other ids are
 * ignored, and null clears a field.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class MobileUserHistoryModel implements Marshal {
    @FieldId(3)
    public String avatarMediaId;
    @FieldId(1)
    public Long historyId;
    @FieldId(2)
    public String nick;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.historyId = (Long) value;
                return;
            case 2:
                this.nick = (String) value;
                return;
            case 3:
                this.avatarMediaId = (String) value;
                return;
            default:
                return;
        }
    }
}
