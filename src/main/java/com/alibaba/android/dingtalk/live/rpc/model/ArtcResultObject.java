/*
 * Client copy of a result model with a success flag, an error message and a byte payload, made by
 * fromIdl, which returns null for a null model.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.ArtcResultModel;

import java.io.Serializable;

import unnamed.CodecUtils;

public class ArtcResultObject implements Serializable {
    private static final long serialVersionUID = -8964867735267115374L;
    public boolean success;
    public String errorMsg;
    public byte[] data;

    public static ArtcResultObject fromIdl(ArtcResultModel model) {
        if (model == null) {
            return null;
        }
        ArtcResultObject res = new ArtcResultObject();
        res.success = CodecUtils.unboxBoolean(model.success);
        res.errorMsg = model.errorMsg;
        // The array reference is assigned, not cloned, so both objects share the same bytes.
        res.data = model.data;
        return res;
    }

}
