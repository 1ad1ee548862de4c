/*
 * Holds an organization's management state (settings switches, member counts, certification, mail,
 * removal status) filled from an OrgManageInfoModel by fromIDLModel. Boxed model values pass
 * through the ConvertVoUtil converters. Nested models go through their own fromIDLModel methods,
 * except the mail settings model, which is kept as is. Two nested enums give meaning to numeric
 * codes: OrgCategory for the raw category int, and UnionOrgType, which decodes the
 * union-organization code into the unionOrgType field.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.AgentSettingsModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgManageInfoModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

import static com.alibaba.android.dingtalkbase.utils.ConvertVoUtil.convertBoolean;
import static com.alibaba.android.dingtalkbase.utils.ConvertVoUtil.convertInteger;
import static com.alibaba.android.dingtalkbase.utils.ConvertVoUtil.convertLong;

public class OrgManageInfoObject implements Serializable {

    /**
     * Codes 1 to 4 give the organization kind; the category field stores the raw int, so compare
     * it with typeValue(), for example CORP.typeValue() is 4.
     */
    public static enum OrgCategory {
        GORVN(1),//政府机构
        OTHER(2), //其他社会组织
        INDIVIDUAL_MERCHANT(3),//个体工商户
        CORP(4);//企业

        private int type;

        private OrgCategory(int type) {
            this.type = type;
        }

        public final int typeValue() {
            return type;
        }

    }

    /**
     * Codes 0 to 3; BOTH means the organization is both a main and a sub member of a union.
     */
    public static enum UnionOrgType {
        NONE(0), // 非联合组织
        MAIN(1), //联合组织主企业
        SUB(2), //联合组织子企业
        BOTH(3);//联合组织既是主又是子

        private int type;

        private UnionOrgType(int type) {
            this.type = type;
        }

        /**
         * Linear scan over the constants; any code with no match, such as 7 or -1, yields NONE
         * rather than null.
         */
        public static UnionOrgType fromValue(int value) {
            for (UnionOrgType fileObjectType : UnionOrgType.values()) {
                if (fileObjectType.type == value) {
                    return fileObjectType;
                }
            }
            return NONE;
        }

        public final int typeValue() {
            return type;
        }
    }

    @Expose
    public boolean hideMobileSwitch;//是否隐藏手机号码开关
    @Expose
    public OrgNodeItemWrapperObject nodelist;
    @Expose
    public boolean isRegisterOnWeb;
    @Expose
    public String account; // 企业孵化账户
    @Expose
    public boolean isLackOfOrgInfo;
    @Expose
    public boolean hasCreateAllEmpGroup;//是否创建同事组
    @Expose
    public boolean hasCreateDeptGroup;//是否创建部门组
    @Expose
    public boolean deptGroupAutoAddUserSwitch;
    @Expose
    public boolean hasSetBoss;
    @Expose
    public boolean virtualCertify;//是否是虚拟认证企业
    @Expose
    public long orgId;
    @Expose
    public long memberCount;
    @Expose
    public long activeMemeberCount;
    @Expose
    public List<Long> briefUids;
    @Expose
    public int authStatus;
    /**
     * Holds whatever integer the model sent; no check limits it to the OrgCategory codes.
     */
    @Expose
    public int category; //企业类别 OrgCategory类型（1:政府机构，2：其他社会组织，3：个体工商业户，4：企业）

    /**
     * Non-null after fromIDLModel with a non-null model, because fromValue falls back to NONE;
     * stays null when the model was null.
     */
    @Expose
    public UnionOrgType unionOrgType;
    @Expose
    public AgentSettingsModel mailSettingsModel;
    @Expose
    public String authStatusText;
    @Expose
    public String authTitleText;
    @Expose
    public Integer mailStatus;
    @Expose
    public String mailDomain;
    @Expose
    public Integer mailDomainType;
    @Expose
    public String manageContactText;
    @Expose
    public String manageExtContactText;
    @Expose
    public OrgAdminPermissionObject mOrgAdminPermissionObject;
    @Expose
    public String hrManagement;//人事管理设置
    @Expose
    public boolean inRemoveProcess;
    @Expose
    public boolean canForceRemove;
    @Expose
    public long removeActionDate;
    @Expose
    public boolean isExpired;
    @Expose
    public OrgShortNameAuthObject shortNameAuthObject;

    /**
     * Always returns a new object; for a null idl every field keeps its Java default, including a
     * null unionOrgType.
     */
    public static OrgManageInfoObject fromIDLModel(OrgManageInfoModel idl){
        OrgManageInfoObject object = new OrgManageInfoObject();
        if (idl != null){
            // Plain assignment, so this object and the model share one list and changes to either
            // show in both.
            object.briefUids = idl.briefUids;
            object.memberCount = convertLong(idl.memberCount);
            object.activeMemeberCount = convertLong(idl.activeMemberCount);
            object.deptGroupAutoAddUserSwitch = convertBoolean(idl.deptGroupAutoAddUserSwitch);
            object.hasCreateDeptGroup = convertBoolean(idl.hasCreateDeptGroup);
            object.hideMobileSwitch = convertBoolean(idl.hideMobileSwitch);
            object.isRegisterOnWeb = convertBoolean(idl.isRegisterOnWeb);
            object.hasSetBoss = convertBoolean(idl.hasSetBoss);
            // Unlike the other boolean fields, this call passes false as an explicit second
            // argument to convertBoolean.
            object.isLackOfOrgInfo = convertBoolean(idl.isLackOfOrgInfo,false);
            object.account = idl.account;//账户信息
            object.nodelist = OrgNodeItemWrapperObject.fromIDLModel(idl.nodelist);
            object.authStatus = convertInteger(idl.authStatus);
            object.orgId = convertLong(idl.orgId);
            object.hasCreateAllEmpGroup = convertBoolean(idl.hasCreateAllEmpGroup);
            object.authStatusText = idl.authStatusText;
            object.authTitleText = idl.authTitleText;
            object.mailStatus = convertInteger(idl.mailStatus);
            // Stores the IDL model itself rather than a converted object, so the reference is
            // shared with the source model.
            object.mailSettingsModel = idl.mailSettingsModel;
            object.mailDomain = idl.mailDomain;
            object.mailDomainType = convertInteger(idl.mailDomainType);
            object.manageContactText = idl.manageContactText;
            object.manageExtContactText = idl.manageExtContactText;
            object.mOrgAdminPermissionObject = OrgAdminPermissionObject.fromIDLModel(idl.orgAdminPermissionModel);
            object.hrManagement = idl.hrManagement;
            object.inRemoveProcess = convertBoolean(idl.inRemoveProcess);
            object.canForceRemove = convertBoolean(idl.canForceRemove);
            object.removeActionDate = convertLong(idl.removeActionDate);
            object.shortNameAuthObject = OrgShortNameAuthObject.fromIDLModel(idl.shortNameAuthModel);
            object.virtualCertify = convertBoolean(idl.virtualCertify);
            object.category = ConvertVoUtil.convertInteger(idl.category);
            // The code is unboxed first and then mapped; an unknown code such as 9 becomes NONE.
            object.unionOrgType = UnionOrgType.fromValue(ConvertVoUtil.convertInteger(idl.unionOrgType));
        }
        return object;
    }
}
