/*
 * Holds three strings, id, name and avatar. decode assigns them for indexes 1, 2 and 3 according
 * to @FieldId.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class UserModel implements Marshal {

    @FieldId(3)
    public String avatar;
    @FieldId(1)
    public String id;
    @FieldId(2)
    public String name;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                // id is a String here, so a numeric value for index 1 fails the cast.
                this.id = (String) value;
                return;
            case 2:
                this.name = (String) value;
                return;
            case 3:
                this.avatar = (String) value;
                return;
            default:
                return;
        }
    }
}
