/*
 * Final request object for starting a call, converted to the IDL model by toIdl, which returns
 * null for null input and copies each field unchanged.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.CallReqModel;

import java.io.Serializable;

public final class CallReqObject implements Serializable {
    private static final long serialVersionUID = -334377846690417601L;
    public String cid; // 会话id
    public String uuid; // 用户uuid
    public int fansId;
    public String channelId;
    public String requestId;
    public byte[] data;

    public static CallReqModel toIdl(CallReqObject object) {
        if (object == null) {
            return null;
        }
        CallReqModel res = new CallReqModel();
        res.cid = object.cid;
        res.uuid = object.uuid;
        res.fansId = object.fansId;
        res.channelId = object.channelId;
        res.requestId = object.requestId;
        // The byte array is passed by reference, so the object and the model share it.
        res.data = object.data;
        return res;
    }
}
