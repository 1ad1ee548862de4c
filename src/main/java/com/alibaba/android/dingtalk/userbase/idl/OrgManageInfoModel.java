/*
 * Holds organization management data in boxed public fields, each tagged with a FieldId, and fills
 * them through decode. decode's switch maps the id to one field, casts the incoming value to that
 * field's type and assigns it. Nested values such as nodelist, mailSettingsModel,
 * orgAdminPermissionModel and shortNameAuthModel arrive already built and are only cast here.
 * Every field starts null, so a field that is never decoded stays null.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.alibaba.android.dingtalk.userbase.model.OrgShortNameAuthModel;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class OrgManageInfoModel implements Marshal {
    /**
     * Fields are declared in name order, not id order, and the ids cover 1 to 31 with no gaps. The
     * FieldId on each field must stay equal to the case label that sets it in decode, or a value
     * lands in the wrong field.
     */
    @FieldId(9)
    public String account;

    @FieldId(3)
    public Long activeMemberCount;

    @FieldId(10)
    public Integer authStatus;

    @FieldId(14)
    public String authStatusText;

    @FieldId(13)
    public String authTitleText;

    /**
     * briefUids is assigned by an unchecked cast to the raw List type. A list holding non-Long
     * elements is therefore accepted here and only throws ClassCastException later, when an
     * element is read as a Long.
     */
    @FieldId(1)
    public List<Long> briefUids;

    /**
     * Boolean fields such as canForceRemove have three states: true, false, and null when never
     * decoded or decoded as null. An if on a null field unboxes it and throws
     * NullPointerException.
     */
    @FieldId(26)
    public Boolean canForceRemove;

    @FieldId(30)
    public Integer category;

    @FieldId(5)
    public Boolean deptGroupAutoAddUserSwitch;

    @FieldId(12)
    public Boolean hasCreateAllEmpGroup;

    @FieldId(6)
    public Boolean hasCreateDeptGroup;

    @FieldId(23)
    public Boolean hasSetBoss;

    @FieldId(4)
    public Boolean hideMobileSwitch;

    @FieldId(22)
    public String hrManagement;

    @FieldId(25)
    public Boolean inRemoveProcess;

    @FieldId(24)
    public Boolean isLackOfOrgInfo;

    @FieldId(8)
    public Boolean isRegisterOnWeb;

    @FieldId(17)
    public String mailDomain;

    @FieldId(18)
    public Integer mailDomainType;

    @FieldId(16)
    public AgentSettingsModel mailSettingsModel;

    @FieldId(15)
    public Integer mailStatus;

    @FieldId(19)
    public String manageContactText;

    @FieldId(20)
    public String manageExtContactText;

    @FieldId(2)
    public Long memberCount;

    /**
     * nodelist holds an OrgNodeItemModelList, whose values are OrgNodeItemModel nodes that can
     * carry further nodes, so one decoded object reaches several levels of nested models.
     */
    @FieldId(7)
    public OrgNodeItemModelList nodelist;

    @FieldId(21)
    public OrgAdminPermissionModel orgAdminPermissionModel;

    @FieldId(11)
    public Long orgId;

    @FieldId(27)
    public Long removeActionDate;

    @FieldId(28)
    public OrgShortNameAuthModel shortNameAuthModel;

    @FieldId(31)
    public Integer unionOrgType;

    @FieldId(29)
    public Boolean virtualCertify;


    /**
     * decode is called once per received field. Ids with no case are dropped silently. Casting
     * null succeeds, so a null value clears the field. A value of the wrong type throws
     * ClassCastException here rather than being skipped.
     */
    public final void decode(int fieldId, Object value) {
        // Each case assigns and returns at once, so one call changes at most one field. If the
        // same id arrives twice, the later value overwrites the earlier one.
        switch (fieldId) {
            case 1:
                this.briefUids = (List) value;
                return;
            case 2:
                // The cast is exact. An Integer value of 5 for memberCount throws
                // ClassCastException even though the number fits, because a cast never widens one
                // boxed type to another.
                this.memberCount = (Long) value;
                return;
            case 3:
                this.activeMemberCount = (Long) value;
                return;
            case 4:
                this.hideMobileSwitch = (Boolean) value;
                return;
            case 5:
                this.deptGroupAutoAddUserSwitch = (Boolean) value;
                return;
            case 6:
                this.hasCreateDeptGroup = (Boolean) value;
                return;
            case 7:
                this.nodelist = (OrgNodeItemModelList) value;
                return;
            case 8:
                this.isRegisterOnWeb = (Boolean) value;
                return;
            case 9:
                this.account = (String) value;
                return;
            case 10:
                this.authStatus = (Integer) value;
                return;
            case 11:
                this.orgId = (Long) value;
                return;
            case 12:
                this.hasCreateAllEmpGroup = (Boolean) value;
                return;
            case 13:
                this.authTitleText = (String) value;
                return;
            case 14:
                this.authStatusText = (String) value;
                return;
            case 15:
                this.mailStatus = (Integer) value;
                return;
            case 16:
                this.mailSettingsModel = (AgentSettingsModel) value;
                return;
            case 17:
                this.mailDomain = (String) value;
                return;
            case 18:
                this.mailDomainType = (Integer) value;
                return;
            case 19:
                this.manageContactText = (String) value;
                return;
            case 20:
                this.manageExtContactText = (String) value;
                return;
            case 21:
                this.orgAdminPermissionModel = (OrgAdminPermissionModel) value;
                return;
            case 22:
                this.hrManagement = (String) value;
                return;
            case 23:
                this.hasSetBoss = (Boolean) value;
                return;
            case 24:
                this.isLackOfOrgInfo = (Boolean) value;
                return;
            case 25:
                this.inRemoveProcess = (Boolean) value;
                return;
            case 26:
                this.canForceRemove = (Boolean) value;
                return;
            case 27:
                this.removeActionDate = (Long) value;
                return;
            case 28:
                this.shortNameAuthModel = (OrgShortNameAuthModel) value;
                return;
            case 29:
                this.virtualCertify = (Boolean) value;
                return;
            case 30:
                this.category = (Integer) value;
                return;
            case 31:
                this.unionOrgType = (Integer) value;
                return;
            default:
                return;
        }
    }
}
