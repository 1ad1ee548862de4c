/*
 * Groups a LiveInfoModel (tag 1), a LiveStatistics (tag 2) and a liveUrlHls string (tag 3). decode
 * casts the nested objects directly, so value must already be one of those instances.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LiveDetailModel implements Marshal {
    @FieldId(1)
    public LiveInfoModel liveInfo;
    @FieldId(3)
    public String liveUrlHls;
    @FieldId(2)
    public LiveStatistics statistics;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.liveInfo = (LiveInfoModel) value;
                return;
            case 2:
                this.statistics = (LiveStatistics) value;
                return;
            case 3:
                this.liveUrlHls = (String) value;
                return;
            default:
                return;
        }
    }
}
