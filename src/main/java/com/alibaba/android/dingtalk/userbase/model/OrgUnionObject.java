/*
 * Carries an organization-union record: ids, names, QR code URL, union type and a sub-department
 * flag. fromIdl converts from the IDL model and the instance method toIdl converts back, and all
 * nine fields are copied in both directions.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgUnionModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

import java.io.Serializable;

public class OrgUnionObject implements Serializable {

    /**
     * orgId, deptId and unionOrgId are converted from the model's values by
     * ConvertVoUtil.convertLong and written back unchanged by toIdl.
     */
    public long orgId;
    public long deptId;
    public long unionOrgId;

    public String orgName;

    public String deptName;

    public String qrCodeUrl;

    public int unionType;

    // 是否有子部门
    public boolean hasSubDept;

    public String unionOrgName;

    /**
     * Null input gives null, which OrgNodeItemWrapperObject stores as is in mOrgUnionObject.
     */
    public static OrgUnionObject fromIdl(OrgUnionModel orgUnionModel) {
        if (orgUnionModel == null) {
            return null;
        }
        OrgUnionObject orgUnionObject = new OrgUnionObject();
        orgUnionObject.orgId = ConvertVoUtil.convertLong(orgUnionModel.orgId);
        orgUnionObject.deptId = ConvertVoUtil.convertLong(orgUnionModel.deptId);
        orgUnionObject.unionOrgId = ConvertVoUtil.convertLong(orgUnionModel.unionOrgId);
        orgUnionObject.orgName = orgUnionModel.orgName;
        orgUnionObject.deptName = orgUnionModel.deptName;
        orgUnionObject.qrCodeUrl = orgUnionModel.qrCodeUrl;
        orgUnionObject.unionType = ConvertVoUtil.convertInteger(orgUnionModel.unionType);
        orgUnionObject.hasSubDept = ConvertVoUtil.convertBoolean(orgUnionModel.hasSubDept);
        orgUnionObject.unionOrgName = orgUnionModel.unionOrgName;

        return orgUnionObject;
    }

    /**
     * As an instance method it needs a non-null receiver, and it builds a fresh model on each
     * call. A field added to this class must be added here and in fromIdl to survive a round trip.
     */
    public  OrgUnionModel toIdl() {
        OrgUnionModel unionModel = new OrgUnionModel();
        unionModel.orgId = this.orgId;
        unionModel.deptId = this.deptId;
        unionModel.unionOrgId = this.unionOrgId;
        unionModel.orgName = this.orgName;
        unionModel.deptName = this.deptName;
        unionModel.qrCodeUrl = this.qrCodeUrl;
        unionModel.unionType = this.unionType;
        unionModel.hasSubDept = this.hasSubDept;
        unionModel.unionOrgName = this.unionOrgName;

        return unionModel;
    }

}
