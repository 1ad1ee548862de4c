/*
 * Wraps a KickRspModel by converting its artcResultModel through ArtcResultObject.fromIdl; a null
 * model gives null, so callers must check the wrapper.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.KickRspModel;

import java.io.Serializable;

public class KickRspObject implements Serializable {


	private static final long serialVersionUID = 4309643268583110845L;
	public ArtcResultObject artcResultObject;

    public static KickRspObject fromIdl(KickRspModel object) {
        if (object == null) {
            return null;
        }

        KickRspObject rspObject = new KickRspObject();
        rspObject.artcResultObject = ArtcResultObject.fromIdl(object.artcResultModel);
        return rspObject;
    }
}
