/*
 * Wraps a ReportRspModel as a serializable holder of the ArtcResultObject that
 * ArtcResultObject.fromIdl builds from its artcResultModel.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.ReportRspModel;

import java.io.Serializable;

public class ReportRspObject implements Serializable {


	private static final long serialVersionUID = 8607134825523853218L;
	public ArtcResultObject artcResultObject;

    public static ReportRspObject fromIdl(ReportRspModel object) {
        // A null model gives null.
        if (object == null) {
            return null;
        }

        ReportRspObject reportRspObject = new ReportRspObject();
        reportRspObject.artcResultObject = ArtcResultObject.fromIdl(object.artcResultModel);
        return reportRspObject;
    }

}
