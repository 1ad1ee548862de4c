/*
 * Holds a list of FriendModel entries, a Long cursor and a hasMore flag, decoded from ids 1 to 3.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class FriendModelList implements Marshal {
    @FieldId(2)
    public Long cursor;

    /**
     * friendList is filled through a raw List cast, so its elements are not checked as FriendModel
     * when stored.
     */
    @FieldId(1)
    public List<FriendModel> friendList;

    /**
     * hasMore is a boxed Boolean, so when id 3 is absent it stays null. Code reading it must
     * handle that case itself.
     */
    @FieldId(3)
    public Boolean hasMore;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.friendList = (List) value;
                return;
            case 2:
                this.cursor = (Long) value;
                return;
            case 3:
                this.hasMore = (Boolean) value;
                return;
            default:
                return;
        }
    }
}
