/*
 * Serializable report request that toIdl copies into a new ReportReqModel with the same cid, uuid,
 * channelId, requestId and data, returning null for null input.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.ReportReqModel;

import java.io.Serializable;

public class ReportReqObject implements Serializable {

	private static final long serialVersionUID = 2643142609466637776L;
	public String cid;
	public String uuid;
	public String channelId;
	public String requestId;
	public byte[] data;

	public static ReportReqModel toIdl(ReportReqObject object) {
		if (object == null) {
			return null;
		}

		ReportReqModel reportReqModel = new ReportReqModel();
		reportReqModel.cid = object.cid;
		reportReqModel.uuid = object.uuid;
		reportReqModel.channelId = object.channelId;
		reportReqModel.requestId = object.requestId;
		// data is passed by reference, so the model and this object share one byte array.
		reportReqModel.data = object.data;

		return reportReqModel;
	}
}
