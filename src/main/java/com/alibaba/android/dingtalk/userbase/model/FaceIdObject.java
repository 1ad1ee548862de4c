/*
 * Converts face-ID settings, an enabled flag and a type code, between FaceIdModel and this
 * Gson-exposed object. Null input returns null in both directions.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.FaceIdModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public final class FaceIdObject implements Serializable {

    private static final long serialVersionUID = -6908426587547990001L;
    @Expose
    public boolean enabled;
    @Expose
    // 本机是专属机还是可以扫描多人
    public int type;

    /**
     * Both model values go through ConvertVoUtil before they are stored in the primitive fields.
     */
    public static FaceIdObject fromIdl(FaceIdModel vo) {
        if (vo == null) {
            return null;
        }
        FaceIdObject obj = new FaceIdObject();
        obj.enabled = ConvertVoUtil.convertBoolean(vo.enabled);
        obj.type = ConvertVoUtil.convertInteger(vo.type);
        return obj;
    }

    /**
     * The primitives are assigned straight into the model, so every model returned has both fields
     * set.
     */
    public static FaceIdModel toIdl(FaceIdObject obj) {
        if (obj == null) {
            return null;
        }
        FaceIdModel vo = new FaceIdModel();
        vo.enabled = obj.enabled;
        vo.type = obj.type;
        return vo;
    }
}
