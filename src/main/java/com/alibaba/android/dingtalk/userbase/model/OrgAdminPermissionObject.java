/*
 * Copies an admin permission model's five setting flags into a Serializable object whose fields
 * are marked for Gson exposure; fromIDLModel is the only converter and never returns null.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgAdminPermissionModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrgAdminPermissionObject implements Serializable {

    @Expose
    public boolean mGroupChatSetting;

    @Expose
    public boolean mMoreSetting;

    @Expose
    public boolean mSafetyCenterSetting;

    @Expose
    public boolean mExtContactSetting;

    @Expose
    public Boolean unionOrgSetting;

    public OrgAdminPermissionObject(){}

    /**
     * A null perm yields an object at defaults: false for the four primitive flags and null for
     * unionOrgSetting, which is boxed so it can stay unset.
     */
    public static OrgAdminPermissionObject fromIDLModel(OrgAdminPermissionModel perm) {
        OrgAdminPermissionObject object = new OrgAdminPermissionObject();
        if (perm != null) {
            object.mGroupChatSetting = ConvertVoUtil.convertBoolean(perm.groupChatSetting);
            object.mMoreSetting = ConvertVoUtil.convertBoolean(perm.moreSetting);
            object.mSafetyCenterSetting = ConvertVoUtil.convertBoolean(perm.safetyCenterSetting);
            object.mExtContactSetting = ConvertVoUtil.convertBoolean(perm.extContactSetting);
            object.unionOrgSetting = ConvertVoUtil.convertBoolean(perm.unionOrgSetting);
        }
        return  object;
    }
}
