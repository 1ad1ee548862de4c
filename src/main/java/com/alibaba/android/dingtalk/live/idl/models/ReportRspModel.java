/*
 * Wraps one ArtcResultModel decoded from field 1. The value must already be an ArtcResultModel
 * instance when decode receives it, or the cast throws.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ReportRspModel implements Marshal {

    @FieldId(1)
    public ArtcResultModel artcResultModel;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.artcResultModel = (ArtcResultModel)value;
                break;
            default:
                break;
        }
    }
}
