/*
 * Carries no data: fromIdl only reports whether a response exists, returning null for a null model
 * and a fresh empty object otherwise, so callers test the result for null.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.CancelApplyWheatRspModel;

import java.io.Serializable;

/**
 * 取消申请连麦响应模型
 */
public class CancelApplyWheatRspObject implements Serializable {
    private static final long serialVersionUID = 8607134825523853218L;

    public static CancelApplyWheatRspObject fromIdl(CancelApplyWheatRspModel model) {
        if (model == null) {
            return null;
        }
        CancelApplyWheatRspObject res = new CancelApplyWheatRspObject();
        return res;
    }
}
