/*
 * Wraps one nested ArtcResultModel, set by decode for field id 1, so the answer's outcome is read
 * through that result.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CallAnswerRspModel implements Marshal {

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
