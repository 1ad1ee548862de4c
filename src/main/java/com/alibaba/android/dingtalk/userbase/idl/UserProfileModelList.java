/*
 * Holds a list of UserProfileModel records along with two Long values and a conversation id, and
 * decode sets each from its field number.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class UserProfileModelList implements Marshal {
    @FieldId(5)
    public String conversationId;
    @FieldId(3)
    public Long nextCursor;
    @FieldId(2)
    public Long totalCount;
    @FieldId(1)
    public List<UserProfileModel> values;

    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.values = (List) value;
                return;
            case 2:
                this.totalCount = (Long) value;
                return;
            case 3:
                this.nextCursor = (Long) value;
                return;
            case 5:
                this.conversationId = (String) value;
                return;
            // No field uses number 4, so index 4 reaches this default and is discarded like any
            // other unknown number.
            default:
                return;
        }
    }
}
