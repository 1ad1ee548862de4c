/*
 * Has no fields, and decode ignores every field id it is given.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.Marshal;

/**
 * 继续计时
 */
public final class ContinueTimingRsp implements Marshal {

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            default:
                return;
        }
    }
}
