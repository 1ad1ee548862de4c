/*
 * Holds two string lists, cids under tag 1 and stoppedCids under tag 2; decode assigns each by tag
 * through a raw List cast, so element types go unchecked.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class ListSharedCidsRspModel implements Marshal {
    @FieldId(1)
    public List<String> cids;
    @FieldId(2)
    public List<String> stoppedCids;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.cids = (List) value;
                return;
            case 2:
                this.stoppedCids = (List) value;
                return;
            default:
                return;
        }
    }
}
