/*
 * Has no fields, so decode ignores every index and value it receives.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.Marshal;

public final class LeaveRoomRspModel implements Marshal {
    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            default:
                return;
        }
    }
}
