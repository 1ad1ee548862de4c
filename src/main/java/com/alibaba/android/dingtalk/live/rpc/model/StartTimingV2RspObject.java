/*
 * Builds a plain response object from the IDL timing-start response by copying its one field, the
 * heartbeat interval, through ConvertVoUtil; a null response gives null rather than an empty
 * object.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.StartTimingV2Rsp;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

public class StartTimingV2RspObject {
    public int heartbeatIntervalSeconds;

    public static StartTimingV2RspObject fromIdl(StartTimingV2Rsp rsp) {
        if (rsp == null) {
            return null;
        } else {
            StartTimingV2RspObject rspObject = new StartTimingV2RspObject();
            rspObject.heartbeatIntervalSeconds = ConvertVoUtil.convertInteger(rsp.heartbeatIntervalSeconds);
            return rspObject;
        }
    }
}
