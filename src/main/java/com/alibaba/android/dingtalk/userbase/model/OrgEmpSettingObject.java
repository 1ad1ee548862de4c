/*
 * Holds four employee-level on/off settings and converts them to and from the IDL setting model.
 * Both static converters map null to null and otherwise copy the fields one to one. convertBoolean
 * handles the incoming direction.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgEmpSettingModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 钉钉员工设置
 *
 */
public class OrgEmpSettingObject implements Serializable {

    /**
     * Fixed serialization id; data serialized under a different id fails to deserialize.
     */
    private static final long serialVersionUID = -5466042436770406577L;

    /**
     * @fieldDescription 员工手机信息是否隐藏
     */
    @Expose
    public boolean mobileHide;

    /**
     * @fieldDescription 员工定制门户，true:开启 false: 关闭
     */
    @Expose
    public boolean customizedPortal;

    /**
     * @fieldDescription 成员信息展示权限，true:开启 false: 关闭
     */
    @Expose
    public boolean memberView;

    /**
     * @fieldDescription 分享手机信息，true:开启 false: 关闭
     */
    @Expose
    public boolean shareMobile;

    /**
     * A null model gives null, which is how OrgEmployeeExtensionObject.empSetting can end up null
     * after conversion.
     */
    public static OrgEmpSettingObject fromIDLModel(OrgEmpSettingModel model) {
        OrgEmpSettingObject vo = null;
        if (model != null) {
            vo = new OrgEmpSettingObject();
            vo.mobileHide = ConvertVoUtil.convertBoolean(model.mobileHide);
            vo.customizedPortal = ConvertVoUtil.convertBoolean(model.customizedPortal);
            vo.memberView = ConvertVoUtil.convertBoolean(model.memberView);
            vo.shareMobile = ConvertVoUtil.convertBoolean(model.shareMobile);
        }
        return vo;
    }

    /**
     * Counterpart of fromIDLModel: a null object yields a null model, so the extension converter
     * can pass empSetting through without its own check.
     */
    public static OrgEmpSettingModel toIDLModel(OrgEmpSettingObject vo) {
        OrgEmpSettingModel model = null;
        if (vo != null) {
            model = new OrgEmpSettingModel();
            model.mobileHide = vo.mobileHide;
            model.customizedPortal = vo.customizedPortal;
            model.memberView = vo.memberView;
            model.shareMobile = vo.shareMobile;
        }
        return model;
    }
}
