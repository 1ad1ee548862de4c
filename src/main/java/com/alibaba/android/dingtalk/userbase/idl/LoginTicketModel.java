/*
 * Holds a ticket string and its Long expired value, set by decode for ids 1 and 2; other ids are
 * ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LoginTicketModel implements Marshal {
    @FieldId(2)
    public Long expired;
    @FieldId(1)
    public String ticket;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.ticket = (String) value;
                return;
            case 2:
                this.expired = (Long) value;
                return;
            default:
                return;
        }
    }
}
