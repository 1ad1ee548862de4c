/*
 * Converts face-ID initialisation data, a registration status and the zimId, between
 * FaceIdInitModel and this Gson-exposed object. Both directions return null for null input.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.FaceIdInitModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public final class FaceIdInitObject implements Serializable {

    private static final long serialVersionUID = -6908426587547990000L;
    @Expose
    // 0未注册 1已注册
    public int status;
    @Expose
    // 第一步获取的zimId
    public String zimId;

    /**
     * Only status is passed through ConvertVoUtil; zimId is copied unchanged.
     */
    public static FaceIdInitObject fromIdl(FaceIdInitModel vo) {
        if (vo == null) {
            return null;
        }
        FaceIdInitObject obj = new FaceIdInitObject();
        obj.status = ConvertVoUtil.convertInteger(vo.status);
        obj.zimId = vo.zimId;
        return obj;
    }

    /**
     * The int status is assigned directly, with no check that it is one of the registration
     * states.
     */
    public static FaceIdInitModel toIdl(FaceIdInitObject obj) {
        if (obj == null) {
            return null;
        }
        FaceIdInitModel vo = new FaceIdInitModel();
        vo.status = obj.status;
        vo.zimId = obj.zimId;
        return vo;
    }
}
