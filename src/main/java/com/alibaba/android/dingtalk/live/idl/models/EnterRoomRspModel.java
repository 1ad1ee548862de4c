/*
 * Pairs the room's LiveInfoModel with its LiveStatistics, and decode sets them from field ids 1
 * and 2.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 进入直播房间的响应
 */
public final class EnterRoomRspModel implements Marshal {
    @FieldId(1)
    public LiveInfoModel liveInfo;

    @FieldId(2)
    public LiveStatistics statistics;


    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                liveInfo = (LiveInfoModel) value;
                return;
            case 2:
                // Either field stays null if its id never reaches decode, so readers must check
                // both.
                statistics = (LiveStatistics) value;
                return;
            default:
                return;
        }
    }
}
