/*
 * Request for answering a call, turned into the IDL model by toIdl, which returns null for null
 * input and otherwise copies all six fields one to one.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.CallAnswerReqModel;

import java.io.Serializable;

public class CallAnswerReqObject implements Serializable {
    private static final long serialVersionUID = -3010213025911855521L;
    public String cid;
    public String uuid;
    public int anchorId;
    public String channelId;
    public String requestId;
    public byte[] data;

    public static CallAnswerReqModel toIdl(CallAnswerReqObject object) {
        if (object == null) {
            return null;
        }
        CallAnswerReqModel res = new CallAnswerReqModel();
        res.cid = object.cid;
        res.uuid = object.uuid;
        res.anchorId = object.anchorId;
        res.channelId = object.channelId;
        res.requestId = object.requestId;
        // The data array is shared by reference with the model, so changing it later also changes
        // the request being sent.
        res.data = object.data;
        return res;
    }
}
