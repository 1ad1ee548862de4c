/*
 * Holds one profile setting, whether the organization is shown to everyone, and converts it to and
 * from the IDL settings model. Both conversions return null for null input; fromIDLModel unwraps
 * the boxed model value through ConvertVoUtil and toIDLModel boxes it back.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.dingtalk.study.idl.user.models.UserProfileSettingsModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UserProfileSettingsObject implements Serializable {
    @Expose
    public boolean showOrgToAll;

    public static UserProfileSettingsObject fromIDLModel(UserProfileSettingsModel model) {
        if (model == null) {
            return null;
        }
        UserProfileSettingsObject object = new UserProfileSettingsObject();
        object.showOrgToAll = ConvertVoUtil.convertBoolean(model.showOrgToAll);
        return object;
    }

    public static UserProfileSettingsModel toIDLModel(UserProfileSettingsObject object) {
        if (object == null) {
            return null;
        }
        UserProfileSettingsModel model = new UserProfileSettingsModel();
        model.showOrgToAll = Boolean.valueOf(object.showOrgToAll);
        return model;
    }
}
