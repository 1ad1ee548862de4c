/*
 * Wraps the call-answer response: fromIdl returns null for a null model and otherwise nests the
 * converted result object.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.CallAnswerRspModel;

import java.io.Serializable;

public class CallAnswerRspObject implements Serializable {
    private static final long serialVersionUID = 2047156248918586180L;
    public ArtcResultObject artcResultObject;

    public static CallAnswerRspObject fromIdl(CallAnswerRspModel model) {
        if (model == null) {
            return null;
        }
        CallAnswerRspObject res = new CallAnswerRspObject();
        // ArtcResultObject.fromIdl returns null for a null model, so artcResultObject can be null
        // and callers should check it.
        res.artcResultObject = ArtcResultObject.fromIdl(model.artcResultModel);
        return res;
    }

}
