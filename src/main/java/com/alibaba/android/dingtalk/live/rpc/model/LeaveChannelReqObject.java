/*
 * Serializable leave request whose toIdl copies cid, uuid, channelId, requestId and data into a
 * new LeaveChannelReqModel, or returns null for null input.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.LeaveChannelReqModel;

import java.io.Serializable;

public class LeaveChannelReqObject implements Serializable {

	public String cid;
	public String uuid;
	public String channelId;
	public String requestId;
	public byte[] data;

	public static LeaveChannelReqModel toIdl(LeaveChannelReqObject object) {
		if (object == null) {
			return null;
		}

		LeaveChannelReqModel leaveChannelReqModel = new LeaveChannelReqModel();
		leaveChannelReqModel.cid = object.cid;
		leaveChannelReqModel.uuid = object.uuid;
		leaveChannelReqModel.channelId = object.channelId;
		leaveChannelReqModel.requestId = object.requestId;
		// The array reference is passed on as is, so both objects share the same bytes.
		leaveChannelReqModel.data = object.data;

		return leaveChannelReqModel;
	}
}
