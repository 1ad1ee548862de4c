/*
 * Converts organization permission data, made of two reason strings and a manage flag, between the
 * IDL model and a serializable object. Both directions return null for null input, so callers must
 * check the result before reading it.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgPermissionModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrgPermissionObject implements Serializable{
    private static final long serialVersionUID = 6135499455040005684L;

    @Expose
    public String unableSelectReason;

    @Expose
    public String unableClickReason;

    /**
     * Maps to the model field canManage; the two types spell the name differently.
     */
    @Expose
    public boolean canManager;

    /**
     * Returns null rather than an empty object, so a wrapper built from a list model without
     * permission keeps mPermissionObject null.
     */
    public static OrgPermissionObject fromIdl(OrgPermissionModel orgPermissionModel) {
        if (orgPermissionModel == null) {
            return null;
        }
        OrgPermissionObject orgPermissionObject = new OrgPermissionObject();
        orgPermissionObject.unableClickReason = orgPermissionModel.unableClickReason;
        orgPermissionObject.unableSelectReason = orgPermissionModel.unableSelectReason;
        orgPermissionObject.canManager = ConvertVoUtil.convertBoolean(orgPermissionModel.canManage);
        return orgPermissionObject;
    }

    /**
     * Inverse of fromIdl with the same null rule, copying both reason strings and the manage flag
     * back onto a fresh model.
     */
    public static OrgPermissionModel toIdl(OrgPermissionObject orgPermissionObject) {
        if (orgPermissionObject == null) {
            return null;
        }
        OrgPermissionModel orgPermissionModel = new OrgPermissionModel();
        orgPermissionModel.unableClickReason = orgPermissionObject.unableClickReason;
        orgPermissionModel.unableSelectReason = orgPermissionObject.unableSelectReason;
        orgPermissionModel.canManage = ConvertVoUtil.convertBoolean(orgPermissionObject.canManager);
        return orgPermissionModel;
    }

}
