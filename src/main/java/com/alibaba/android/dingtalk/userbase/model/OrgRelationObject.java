/*
 * Converts the three contact-relation flags of an organization from the IDL model into a
 * serializable object; only this one direction exists.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgRelationModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrgRelationObject implements Serializable {
    @Expose
    public boolean isInExternalContact;
    @Expose
    public boolean isReverseExternalContact;
    @Expose
    public boolean isCustomerContact;

    /**
     * A null model gives an object with all three flags false, never a null result.
     */
    public static OrgRelationObject fromIDLModel(OrgRelationModel orgRelationModel) {
        OrgRelationObject orgRelationObject = new OrgRelationObject();
        if (orgRelationModel != null) {
            orgRelationObject.isInExternalContact = ConvertVoUtil.convertBoolean(orgRelationModel.isInExternalContact);
            orgRelationObject.isReverseExternalContact = ConvertVoUtil.convertBoolean(orgRelationModel.isReverseExternalContact);
            orgRelationObject.isCustomerContact = ConvertVoUtil.convertBoolean(orgRelationModel.isCustomerContact);
        }
        return orgRelationObject;
    }
}
