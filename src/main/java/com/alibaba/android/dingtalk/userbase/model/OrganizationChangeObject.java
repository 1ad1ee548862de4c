/*
 * Converts an organization change notice, made of a time, brief text, org id and three change
 * flags, from the IDL model into a serializable object.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrganizationChangeModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrganizationChangeObject implements Serializable {
    private static final long serialVersionUID = -4494231490934452399L;

    /**
     * the last changed time
     */
    @Expose
    public long time;

    /**
     * the detail of last change
     */
    @Expose
    public String brief;

    /**
     * organization id
     */
    @Expose
    public long orgId;

    /**
     * The three change flags are copied from the model fields of the same names and stay false
     * when the model is null.
     */
    @Expose
    public boolean isLevelChange;

    @Expose
    public boolean userRightsChange;

    @Expose
    public boolean crmChange;

    /**
     * A null model gives an object with time and orgId 0, brief null and all flags false; the
     * result itself is never null.
     */
    public static OrganizationChangeObject fromIDLModel(OrganizationChangeModel changeModel){
        OrganizationChangeObject organizationChangeObject = new OrganizationChangeObject();
        if (changeModel != null){
            organizationChangeObject.time = ConvertVoUtil.convertLong(changeModel.time);
            organizationChangeObject.brief = changeModel.brief;
            organizationChangeObject.orgId = ConvertVoUtil.convertLong(changeModel.orgId);
            organizationChangeObject.isLevelChange = ConvertVoUtil.convertBoolean(changeModel.isLevelChange);
            organizationChangeObject.userRightsChange = ConvertVoUtil.convertBoolean(changeModel.userRightsChange);
            organizationChangeObject.crmChange = ConvertVoUtil.convertBoolean(changeModel.crmChange);
        }
        return organizationChangeObject;
    }
}
