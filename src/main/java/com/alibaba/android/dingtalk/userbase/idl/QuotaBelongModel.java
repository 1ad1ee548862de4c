/*
 * Holds an organization name, avatar, nick, Integer orgLevel and Boolean isAdmin. decode sets one
 * field per call, keyed by the @FieldId numbers 1 to 5. Fields are declared alphabetically, and
 * that order has no bearing on the ids.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class QuotaBelongModel implements Marshal {

    @FieldId(2)
    public String avatar;
    @FieldId(5)
    public Boolean isAdmin;
    @FieldId(3)
    public String nick;
    @FieldId(4)
    public Integer orgLevel;
    @FieldId(1)
    public String orgName;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.orgName = (String) value;
                return;
            case 2:
                this.avatar = (String) value;
                return;
            case 3:
                this.nick = (String) value;
                return;
            case 4:
                this.orgLevel = (Integer) value;
                return;
            case 5:
                this.isAdmin = (Boolean) value;
                return;
            // Unknown ids return early without changing any field.
            default:
                return;
        }
    }
}
