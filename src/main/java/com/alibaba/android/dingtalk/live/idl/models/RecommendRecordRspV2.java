/*
 * Holds the list of RecommendRecordModel entries decoded from field 1, each entry with its own
 * type and nested models.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class RecommendRecordRspV2 implements Marshal {

    @FieldId(1)
    public List<RecommendRecordModel> records;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                // The cast is unchecked, so element types are not verified here.
                records = (List<RecommendRecordModel>) value;
                break;
            default:
                break;
        }
    }
}
