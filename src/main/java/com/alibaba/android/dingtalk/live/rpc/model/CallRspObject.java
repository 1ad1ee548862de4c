/*
 * Empty response marker: fromIdl returns null for a null model and otherwise a new object with no
 * fields copied.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.CallRspModel;

import java.io.Serializable;

public class CallRspObject implements Serializable {
    public static CallRspObject fromIdl(CallRspModel model) {
        if (model == null) {
            return null;
        }
        CallRspObject res = new CallRspObject();
        return res;
    }
}
