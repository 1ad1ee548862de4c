/*
 * Serializable result of a start-live call that copies liveUuid, liveUrl and key from a
 * StartLiveRspModel and unboxes status.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.StartLiveRspModel;

import java.io.Serializable;

import unnamed.CodecUtils;

public class StartLiveRspObject implements Serializable {


	private static final long serialVersionUID = 1909099209566749764L;
	public String liveUuid;
    public String liveUrl;
    public int status;
    public String key;

    public static StartLiveRspObject fromIdl(StartLiveRspModel object) {
        if (object == null) {
            // A null model gives null.
            return null;
        }

        StartLiveRspObject startLiveRspObject = new StartLiveRspObject();
        startLiveRspObject.liveUuid = object.liveUuid;
        startLiveRspObject.liveUrl = object.liveUrl;
        // status goes through CodecUtils.unboxInt to fill the primitive int field; the other three
        // fields are strings copied as they are.
        startLiveRspObject.status = CodecUtils.unboxInt(object.status);
        startLiveRspObject.key = object.key;
        return startLiveRspObject;
    }

}
