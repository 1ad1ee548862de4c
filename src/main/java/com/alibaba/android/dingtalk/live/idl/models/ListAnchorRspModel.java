/*
 * Holds a list of AnchorModel entries (tag 1) and an isEnd integer (tag 2); decode sets each one
 * when idx matches its tag.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class ListAnchorRspModel implements Marshal {
    @FieldId(1)
    public List<AnchorModel> anchors;
    @FieldId(2)
    public Integer isEnd;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                // The raw List cast checks only that value is a List; element types are not
                // checked here.
                this.anchors = (List) value;
                return;
            case 2:
                this.isEnd = (Integer) value;
                return;
            default:
                return;
        }
    }
}
