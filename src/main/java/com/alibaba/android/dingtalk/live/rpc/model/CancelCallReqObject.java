/*
 * Request for cancelling a call, turned into the IDL model by toIdl, which returns null for null
 * input and otherwise copies all six fields one to one.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.CancelCallReqModel;

import java.io.Serializable;

public class CancelCallReqObject implements Serializable {
    private static final long serialVersionUID = -2664753252548778194L;
    public String cid;
    public String uuid;
    public int fansId;
    public String channelId;
    public String requestId;
    public byte[] data;

    public static CancelCallReqModel toIdl(CancelCallReqObject object) {
        if (object == null) {
            return null;
        }
        CancelCallReqModel res = new CancelCallReqModel();
        res.cid = object.cid;
        res.uuid = object.uuid;
        res.fansId = object.fansId;
        res.channelId = object.channelId;
        res.requestId = object.requestId;
        // The data array is shared by reference with the model rather than copied.
        res.data = object.data;
        return res;
    }
}
