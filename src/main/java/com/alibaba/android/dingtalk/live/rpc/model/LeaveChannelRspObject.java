/*
 * Converts a LeaveChannelRspModel into a serializable holder of the ArtcResultObject that
 * ArtcResultObject.fromIdl produces.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.LeaveChannelRspModel;

import java.io.Serializable;

public class LeaveChannelRspObject implements Serializable {


	private static final long serialVersionUID = -2120553300074090429L;
	public ArtcResultObject artcResultObject;

	public static LeaveChannelRspObject fromIdl(LeaveChannelRspModel object) {
		// A null model returns null before any nested conversion.
		if (object == null) {
			return null;
		}

		LeaveChannelRspObject leaveChannelRspObject = new LeaveChannelRspObject();
		leaveChannelRspObject.artcResultObject = ArtcResultObject.fromIdl(object.artcResultModel);
		return leaveChannelRspObject;
	}
}
