/*
 * Has no fields, and decode ignores every field id it receives.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.Marshal;

public final class CallRspModel implements Marshal {

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            default:
                return;
        }
    }
}
