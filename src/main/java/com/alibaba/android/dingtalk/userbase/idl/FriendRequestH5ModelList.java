/*
 * Holds one page of FriendRequestModel entries with a cursor, a hasMore flag and a
 * UserProfileModel. decode maps ids 1 to 4 onto those fields and skips any other id.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class FriendRequestH5ModelList implements Marshal {
    @FieldId(3)
    public Boolean hasMore;
    @FieldId(2)
    public Long cursor;
    @FieldId(1)
    public List<FriendRequestModel> friendList;
    /**
     * With no import for UserProfileModel, this type resolves to the class of that name in this
     * package, whereas FriendRequestModel imports one from another package.
     */
    @FieldId(4)
    public UserProfileModel selfProfileModel;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                // The raw cast does not check that the items are FriendRequestModel instances.
                this.friendList = (List) value;
                return;
            case 2:
                this.cursor = (Long) value;
                return;
            case 3:
                this.hasMore = (Boolean) value;
                return;
            case 4:
                this.selfProfileModel = (UserProfileModel) value;
                return;
            default:
                return;
        }
    }
}
