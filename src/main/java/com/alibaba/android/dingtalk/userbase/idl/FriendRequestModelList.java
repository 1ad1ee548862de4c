/*
 * Holds a page of FriendRequestModel entries with a cursor and a hasMore flag, plus a
 * recommendation flag, a pending count and two values named for an ex-colleague. decode assigns
 * ids 1 to 7 to these fields and ignores other ids.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class FriendRequestModelList implements Marshal {
    @FieldId(2)
    public Long cursor;
    @FieldId(6)
    public Integer exColleagueInvalidDay;
    @FieldId(7)
    public String exColleagueOrgName;
    @FieldId(1)
    public List<FriendRequestModel> friendList;
    @FieldId(3)
    public Boolean hasMore;
    @FieldId(4)
    public Boolean isFriendRecommendOpen;
    @FieldId(5)
    public Integer pendingCount;

    @Override
    public final void decode(int idx, Object value) {
        // A value whose type does not match the case, for example a Long for id 5, throws
        // ClassCastException; null simply clears the field.
        switch (idx) {
            case 1:
                // Only the List type is checked here, not the types of its items.
                this.friendList = (List) value;
                return;
            case 2:
                this.cursor = (Long) value;
                return;
            case 3:
                this.hasMore = (Boolean) value;
                return;
            case 4:
                this.isFriendRecommendOpen = (Boolean) value;
                return;
            case 5:
                this.pendingCount = (Integer) value;
                return;
            case 6:
                // Stored as Integer, so a Long value for id 6 fails the cast even if the number is
                // small.
                this.exColleagueInvalidDay = (Integer) value;
                return;
            case 7:
                this.exColleagueOrgName = (String) value;
                return;
            default:
                return;
        }
    }
}
