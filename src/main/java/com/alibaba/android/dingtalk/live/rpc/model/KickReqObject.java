/*
 * Serializable kick request that toIdl copies field for field, including the int fansId, into a
 * new KickReqModel; a null request gives null.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.KickReqModel;

import java.io.Serializable;

public class KickReqObject implements Serializable {

    private static final long serialVersionUID = -5469897033111311140L;
    public String cid;
	public String uuid;
	public int fansId;
	public String channelId;
	public String requestId;
	public byte[] data;

	public static KickReqModel toIdl(KickReqObject object) {
		if (object == null) {
			return null;
		}

		KickReqModel kickReqModel = new KickReqModel();
		kickReqModel.cid = object.cid;
		kickReqModel.uuid = object.uuid;
		kickReqModel.fansId = object.fansId;
		kickReqModel.channelId = object.channelId;
		kickReqModel.requestId = object.requestId;
		// data is shared by reference with the model and is not copied.
		kickReqModel.data = object.data;

		return kickReqModel;
	}
}
