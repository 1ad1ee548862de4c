/*
 * Holds a list of CardPublicRoomModel plus an offset and a hasMore flag, each filled by decode
 * from its field id.
 */
package com.alibaba.android.dingtalk.userbase.idl.namecard;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CardPublicRoomResultModel implements Marshal {
    @FieldId(1)
    public List<CardPublicRoomModel> roomList;

    /**
     * This is a boxed Long that is null if field 2 was never decoded, so check it before unboxing.
     */
    @FieldId(2)
    public Long offset;

    @FieldId(3)
    public Boolean hasMore;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
        case 1:
            // This is an unchecked cast, so elements are checked only when read as
            // CardPublicRoomModel.
            this.roomList = (List<CardPublicRoomModel>) value;
            return;
        case 2:
            this.offset = (Long) value;
            return;
        case 3:
            this.hasMore = (Boolean) value;
            return;
        default:
            return;
        }
    }
}
