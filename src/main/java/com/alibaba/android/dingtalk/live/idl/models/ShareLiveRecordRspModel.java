/*
 * Declares no fields, and its decode ignores every field it is given.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.Marshal;

public final class ShareLiveRecordRspModel implements Marshal {

    @Override
    public final void decode(int fieldId, Object value) {

    }
}
