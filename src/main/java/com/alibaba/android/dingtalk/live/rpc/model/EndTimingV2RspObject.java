/*
 * Response holder with no fields; fromIdl reads nothing from its argument and returns a new
 * instance even for null.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.EndTimingV2Rsp;

public class EndTimingV2RspObject {
    public static EndTimingV2RspObject fromIdl(EndTimingV2Rsp object) {
        EndTimingV2RspObject rspObject = new EndTimingV2RspObject();
        return rspObject;
    }
}
