/*
 * Holds one organization-info change and builds it from an OrgInfoChangeModel; unlike the other
 * converters here, it offers no reverse conversion.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgInfoChangeModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrgInfoChangeObject implements Serializable {
    private static final long serialVersionUID = -4908426337547990999L;

    @Expose
    public long time;

    @Expose
    public long orgId;

    @Expose
    public String orgName;

    @Expose
    public String logoMediaId;

    @Expose
    public Integer authLevel;

    @Expose
    public String oaTitle;

    @Expose
    public String extension;

    /**
     * Returns null for a null model, otherwise a new object with time and orgId passed through
     * convertLong and the strings copied as they are.
     */
    public static OrgInfoChangeObject fromIdlModel(OrgInfoChangeModel model) {
        if (null == model) {
            return null;
        }

        OrgInfoChangeObject object = new OrgInfoChangeObject();
        object.time = ConvertVoUtil.convertLong(model.time);
        object.orgId = ConvertVoUtil.convertLong(model.orgId);
        object.orgName = model.orgName;
        object.logoMediaId = model.logoMediaId;
        // authLevel is passed through convertInteger and then boxed again into this Integer field.
        object.authLevel = ConvertVoUtil.convertInteger(model.authLevel);
        object.oaTitle = model.oaTitle;
        object.extension = model.extension;

        return object;
    }
}
