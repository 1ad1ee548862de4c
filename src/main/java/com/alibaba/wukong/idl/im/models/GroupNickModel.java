/*
 * Holds a group nickname and an Integer tag, which decode assigns for field ids 1 and 2.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class GroupNickModel
        implements Marshal {


    @FieldId(1)
    public String groupNick; // 群昵称
    @FieldId(2)
    public Integer tag; // 标签

    @Override
    public final void decode(int fieldId, Object value) {
        // Field ids other than 1 and 2 leave both fields untouched.
        switch (fieldId) {
            case 1:
                groupNick = (String) value;
                break;
            case 2:
                tag = (Integer) value;
                break;
        }
    }
}
