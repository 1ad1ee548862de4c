/*
 * Wraps the cancel-call response: fromIdl returns null for a null model and otherwise nests the
 * converted result object.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.CancelCallRspModel;

import java.io.Serializable;

public class CancelCallRspObject implements Serializable {
    private static final long serialVersionUID = 6662761470343413208L;
    public ArtcResultObject artcResultObject;

    public static CancelCallRspObject fromIdl(CancelCallRspModel model) {
        if (model == null) {
            return null;
        }
        CancelCallRspObject res = new CancelCallRspObject();
        // ArtcResultObject.fromIdl returns null for a null model, so artcResultObject can be null
        // and callers should check it.
        res.artcResultObject = ArtcResultObject.fromIdl(model.artcResultModel);
        return res;
    }

}
