/*
 * Client copy of the apply-for-wheat response: fromIdl returns null for a null model and otherwise
 * copies the applicant count as a primitive long.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.ApplyForWheatRspModel;

import java.io.Serializable;

import unnamed.CodecUtils;

/**
 * 申请连麦响应模型
 */
public class ApplyForWheatRspObject implements Serializable {

    private static final long serialVersionUID = 3484031872669479372L;

    /** 申请人数 */
    public long count;

    public static ApplyForWheatRspObject fromIdl(ApplyForWheatRspModel model) {
        if (model == null) {
            return null;
        }
        ApplyForWheatRspObject res = new ApplyForWheatRspObject();
        res.count = CodecUtils.unboxLong(model.count);
        return res;
    }
}
