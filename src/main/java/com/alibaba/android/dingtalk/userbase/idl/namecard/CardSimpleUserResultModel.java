/*
 * Wraps a list of CardSimpleUserModel entries with an offset, a hasMore flag and a total, all set
 * by decode from field ids 1 to 4.
 */
package com.alibaba.android.dingtalk.userbase.idl.namecard;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CardSimpleUserResultModel implements Marshal {

    @FieldId(value = 1)
    public List<CardSimpleUserModel> userList;


    @FieldId(value = 2)
    public Long                      offset;


    @FieldId(value = 3)
    public Boolean                   hasMore;


    @FieldId(value = 4)
    public Integer                   total;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
        case 1:
            // The cast to a List of CardSimpleUserModel is unchecked, so element types are not
            // verified here; a wrong element surfaces as ClassCastException only when it is read.
            this.userList = (List<CardSimpleUserModel>) value;
            break;
        case 2:
            this.offset = (Long) value;
            break;
        case 3:
            this.hasMore = (Boolean) value;
            break;
        case 4:
            this.total = (Integer) value;
            break;
        }
    }
}
