/*
 * Maps in both directions between ExtRelationModel and an object holding two relationship flags
 * plus the external contact's employee object. A null on either side maps to null.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.ExtRelationModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * @des 外联人关系对象
 */

public class ExternalRelationObject implements Serializable {

    @Expose
    public boolean isOrgExternalContact;
    @Expose
    public boolean isSelfCanVisitExternalContact;
    // 外部联系人对象
    @Expose
    public OrgEmployeeObject externalObject;

    /**
     * The flags are unboxed through ConvertVoUtil. The contact is built by a fresh
     * OrgEmployeeExtensionObject's fromIDLModel, so externalObject holds whatever that call
     * returns for extModel.
     */
    public static ExternalRelationObject fromIDLModel(ExtRelationModel extRelationModel) {
        if (extRelationModel == null) {
            return null;
        }
        ExternalRelationObject inviteModel = new ExternalRelationObject();
        inviteModel.isOrgExternalContact = ConvertVoUtil.convertBoolean(extRelationModel.orgExtUser);
        inviteModel.isSelfCanVisitExternalContact = ConvertVoUtil.convertBoolean(extRelationModel.selfExtUser);
        inviteModel.externalObject = new OrgEmployeeExtensionObject().fromIDLModel(extRelationModel.extModel);
        return inviteModel;
    }

    /**
     * When externalObject is null, extModel is left at the model's default. Otherwise the contact
     * converts itself through toIDLFromObject, passing itself as the argument.
     */
    public static ExtRelationModel toIDLModel(ExternalRelationObject extRelationObject) {
        ExtRelationModel extRelationModel = null;
        if (extRelationObject == null) {
            return null;
        }
        extRelationModel = new ExtRelationModel();
        extRelationModel.orgExtUser = extRelationObject.isOrgExternalContact;
        extRelationModel.selfExtUser = extRelationObject.isSelfCanVisitExternalContact;
        if (extRelationObject.externalObject != null) {
            extRelationModel.extModel = extRelationObject.externalObject.toIDLFromObject(extRelationObject.externalObject);
        }
        return extRelationModel;
    }
}
