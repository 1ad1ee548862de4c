/*
 * Has no fields, and decode ignores every field id it receives.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.Marshal;

/**
 * 结束计时
 */
public final class EndTimingV2Rsp implements Marshal {

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            default:
                return;
        }
    }
}
