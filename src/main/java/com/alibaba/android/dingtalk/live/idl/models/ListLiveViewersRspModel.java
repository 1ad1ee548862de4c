/*
 * Holds a list of LiveViewerModel entries (tag 1) and an isEnd integer (tag 2); decode assigns
 * each by tag and ignores other indices.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class ListLiveViewersRspModel implements Marshal {
    @FieldId(2)
    public Integer isEnd;
    @FieldId(1)
    public List<LiveViewerModel> liveViewers;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                // This is a raw List cast, so element types are unchecked here.
                this.liveViewers = (List) value;
                return;
            case 2:
                this.isEnd = (Integer) value;
                return;
            default:
                return;
        }
    }
}
