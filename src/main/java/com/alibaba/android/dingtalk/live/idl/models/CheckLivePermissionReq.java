/*
 * Carries a cid and a model string, which decode sets from field ids 1 and 2 and ignores for any
 * other id.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 获取退化参数和权限
 */
public final class CheckLivePermissionReq implements Marshal {

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String model;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                cid = (String) value;
                return;
            case 2:
                // model is stored as the raw string received.
                model = (String) value;
                return;
            default:
                return;
        }
    }
}
