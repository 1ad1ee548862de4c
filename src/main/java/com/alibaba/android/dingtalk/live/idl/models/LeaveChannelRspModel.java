/*
 * Carries one ArtcResultModel; decode stores it when idx is 1 and ignores every other index, so
 * the field stays null if 1 is absent.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LeaveChannelRspModel implements Marshal {
    @FieldId(1)
    public ArtcResultModel artcResultModel;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.artcResultModel = (ArtcResultModel) value;
                return;
            default:
                return;
        }
    }
}
