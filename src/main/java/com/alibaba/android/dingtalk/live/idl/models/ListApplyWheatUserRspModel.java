/*
 * Holds a list of Long uids under tag 1; decode assigns it through a raw List cast, so element
 * types go unchecked and other indices are ignored.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class ListApplyWheatUserRspModel implements Marshal {
    @FieldId(1)
    public List<Long> uids;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.uids = (List) value;
                return;
            default:
                return;
        }
    }
}
