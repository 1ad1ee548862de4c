/*
 * Holds the LiveInfoModel list decoded from field 1.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class RecommendRecordRsp implements Marshal {

    @FieldId(1)
    public List<LiveInfoModel> records;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                // The generic cast is unchecked, so a list with other element types is stored
                // anyway and fails only when an element is read as a LiveInfoModel.
                records = (List<LiveInfoModel>) value;
                break;
            default:
                break;
        }
    }
}
