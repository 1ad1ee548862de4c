/*
 * Serializable wrapper that turns a JoinChannelRspModel into an object holding the converted
 * ArtcResultObject.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.JoinChannelRspModel;

import java.io.Serializable;

public class JoinChannelRspObject implements Serializable {


	private static final long serialVersionUID = -561598432439042215L;
	public ArtcResultObject artcResultObject;

	public static JoinChannelRspObject fromIdl(JoinChannelRspModel object) {
		if (object == null) {
			return null;
		}

		JoinChannelRspObject joinChannelRspObject = new JoinChannelRspObject();
		// The nested result is converted by ArtcResultObject.fromIdl; a null model has already
		// returned null before this step.
		joinChannelRspObject.artcResultObject = ArtcResultObject.fromIdl(object.artcResultModel);
		return joinChannelRspObject;
	}
}
