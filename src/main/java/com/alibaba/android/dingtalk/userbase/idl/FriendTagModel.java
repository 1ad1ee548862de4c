/*
 * Pairs a Long id with a tag string: decode sets id for idx 1 and tag for idx 2, and ignores every
 * other idx.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class FriendTagModel implements Marshal {
    @FieldId(1)
    public Long id;
    @FieldId(2)
    public String tag;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.id = (Long) value;
                return;
            case 2:
                this.tag = (String) value;
                return;
            default:
                return;
        }
    }
}
