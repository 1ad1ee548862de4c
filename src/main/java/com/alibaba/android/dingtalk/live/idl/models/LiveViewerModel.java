/*
 * Holds openId, playDuration, status and playRecordDuration under tags 1 to 4; decode stores value
 * into the field with the matching tag and ignores other indices.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LiveViewerModel implements Marshal {
    @FieldId(1)
    public Long openId;
    @FieldId(2)
    public Long playDuration;
    @FieldId(4)
    public Long playRecordDuration;
    @FieldId(3)
    public Integer status;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.openId = (Long) value;
                return;
            case 2:
                this.playDuration = (Long) value;
                return;
            case 3:
                this.status = (Integer) value;
                return;
            case 4:
                this.playRecordDuration = (Long) value;
                return;
            default:
                return;
        }
    }
}
