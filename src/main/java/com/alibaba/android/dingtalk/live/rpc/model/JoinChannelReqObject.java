/*
 * Serializable request holder whose toIdl copies cid, uuid, channelId, requestId and data field by
 * field into a new JoinChannelReqModel.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.JoinChannelReqModel;

import java.io.Serializable;

public class JoinChannelReqObject implements Serializable {


	private static final long serialVersionUID = -1094125519211670691L;
	public String cid;
	public String uuid;
	public String channelId;
	public String requestId;
	public byte[] data;

	public static JoinChannelReqModel toIdl(JoinChannelReqObject object) {
		// A null request gives null.
		if (object == null) {
			return null;
		}

		JoinChannelReqModel joinChannelReqModel = new JoinChannelReqModel();
		joinChannelReqModel.cid = object.cid;
		joinChannelReqModel.uuid = object.uuid;
		joinChannelReqModel.channelId = object.channelId;
		joinChannelReqModel.requestId = object.requestId;
		// The array reference is assigned, not cloned, so a later change to the bytes through
		// either object is seen by both.
		joinChannelReqModel.data = object.data;

		return joinChannelReqModel;
	}
}
