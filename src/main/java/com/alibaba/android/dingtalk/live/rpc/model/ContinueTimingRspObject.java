/*
 * Empty response holder for continuing timing: fromIdl returns null for a null model and otherwise
 * a new object with no fields.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.ContinueTimingRsp;

/**
 * 继续计时返回值
 */
public class ContinueTimingRspObject {

    public static ContinueTimingRspObject fromIdl(ContinueTimingRsp model) {
        if (model == null) {
            return null;
        }
        ContinueTimingRspObject res = new ContinueTimingRspObject();
        return res;
    }

}
