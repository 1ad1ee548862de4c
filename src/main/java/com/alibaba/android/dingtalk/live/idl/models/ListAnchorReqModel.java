/*
 * Holds cid (tag 1), index (tag 2) and count (tag 3); decode stores value in the field whose tag
 * equals idx and ignores other indices.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ListAnchorReqModel implements Marshal {
    @FieldId(1)
    public String cid;
    /**
     * This field is declared before index but decoded by tag, not by position; being boxed, it
     * stays null if tag 3 never arrives.
     */
    @FieldId(3)
    public Integer count;
    @FieldId(2)
    public Integer index;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.cid = (String) value;
                return;
            case 2:
                this.index = (Integer) value;
                return;
            case 3:
                this.count = (Integer) value;
                return;
            default:
                return;
        }
    }
}
