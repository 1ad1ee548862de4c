/*
 * Has no fields, and decode ignores every field id, so no value is kept.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.Marshal;

public final class CancelApplyWheatRspModel implements Marshal {

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            default:
                return;
        }
    }
}
