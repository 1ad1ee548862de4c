/*
 * Wraps one ArtcResultModel, which decode sets for field id 1, so the outcome of the cancel is
 * read from that nested result.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CancelCallRspModel implements Marshal {

    @FieldId(1)
    public ArtcResultModel artcResultModel;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                // A null value is accepted and leaves no result.
                artcResultModel = (ArtcResultModel) value;
                return;
            default:
                return;
        }
    }
}
