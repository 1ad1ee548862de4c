/*
 * Combines a LiveDetailCoreInfoModel (tag 1), a LiveStatistics (tag 2) and a cid string (tag 3);
 * decode stores value into the field matching idx.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class LiveInfoListItemModel implements Marshal {
    @FieldId(3)
    public String cid;
    @FieldId(1)
    public LiveDetailCoreInfoModel liveDetailCoreInfo;
    @FieldId(2)
    public LiveStatistics liveStatistics;

    @Override
    public void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.liveDetailCoreInfo = (LiveDetailCoreInfoModel) value;
                return;
            case 2:
                this.liveStatistics = (LiveStatistics) value;
                return;
            case 3:
                this.cid = (String) value;
                return;
            default:
                return;
        }
    }
}
