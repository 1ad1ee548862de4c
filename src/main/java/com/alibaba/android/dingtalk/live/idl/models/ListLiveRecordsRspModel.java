/*
 * Holds a list of LiveInfoModel records (tag 1) and an isEnd integer (tag 2); decode stores each
 * one by its tag.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class ListLiveRecordsRspModel implements Marshal {
    @FieldId(2)
    public Integer isEnd;
    @FieldId(1)
    public List<LiveInfoModel> records;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                // The raw cast does not check element types, so a wrong element type shows up only
                // when an element is read as a LiveInfoModel.
                this.records = (List) value;
                return;
            case 2:
                this.isEnd = (Integer) value;
                return;
            default:
                return;
        }
    }
}
