/*
 * Bundles an employee's OrgEmployeeModel with extra org data: work details, an OrganizationModel,
 * property and node lists, settings, permission and ccp models, invitation and friend request
 * options, and origin fields. Every value arrives through decode, which the Marshal caller invokes
 * once per field with the id from @FieldId; nested objects come already decoded and are stored as
 * references. The follower field has this same type, so one instance can hold a chain of further
 * instances of its own class.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Date;
import java.util.List;

public final class OrgEmployeeExtensionModel implements Marshal {
    @FieldId(20)
    public String alertMsg;
    @FieldId(15)
    public String bizCardMediaId;
    @FieldId(24)
    public OrgEmpCcpModel ccpInfo;
    @FieldId(12)
    public OrgEmpSettingModel empSettingModel;
    /**
     * Stored as a java.util.Date, so the caller must hand over a Date object, not a numeric
     * timestamp, or the cast in decode fails.
     */
    @FieldId(3)
    public Date employDate;
    @FieldId(2)
    public String extNumber;
    @FieldId(16)
    public FollowRecordsBriefModel followRecordsBrief;
    /**
     * Same type as the enclosing class; decode stores whatever instance it gets, so nesting depth
     * is set by the caller.
     */
    @FieldId(13)
    public OrgEmployeeExtensionModel follower;
    @FieldId(23)
    public String friendRequestRemark;
    @FieldId(18)
    public Boolean inviteChannel;
    @FieldId(21)
    public Boolean inviteHrm;
    @FieldId(10)
    public Boolean isAdmin;
    @FieldId(5)
    public Boolean isOrgAuth;
    @FieldId(8)
    public OrganizationModel orgDetail;
    @FieldId(1)
    public OrgEmployeeModel orgEmployeeModel;
    @FieldId(6)
    public List<OrgExtPropertyModel> orgExtPropertyList;
    @FieldId(11)
    public Integer orgLevel;
    @FieldId(7)
    public List<OrgNodeItemModel> orgNodeItemList;
    @FieldId(4)
    public String orgWorkAddress;
    @FieldId(27)
    public Integer origin;
    @FieldId(28)
    public String originMeta;
    @FieldId(14)
    public OrgEmpPermissionModel permission;
    @FieldId(17)
    public String remark;
    @FieldId(19)
    public Boolean sendActiveMessage;
    @FieldId(22)
    public Boolean sendFriendRequest;
    @FieldId(9)
    public Long spaceId;
    /**
     * Staff ids as strings; like the other lists here, the raw cast in decode leaves element types
     * unchecked.
     */
    @FieldId(25)
    public List<String> superUserPermitStaffIds;
    @FieldId(26)
    public OrgUnionModel unionInfo;

    @Override // com.selrovel.idl.Marshal
    public final void decode(int idx, Object value) {
        // The 28 cases cover ids 1 to 28 with no gap, each matching one @FieldId above; a new
        // field needs both the annotation and a case, or its value is dropped by default.
        switch (idx) {
            case 1:
                this.orgEmployeeModel = (OrgEmployeeModel) value;
                return;
            case 2:
                this.extNumber = (String) value;
                return;
            case 3:
                this.employDate = (Date) value;
                return;
            case 4:
                this.orgWorkAddress = (String) value;
                return;
            case 5:
                this.isOrgAuth = (Boolean) value;
                return;
            case 6:
                this.orgExtPropertyList = (List) value;
                return;
            case 7:
                this.orgNodeItemList = (List) value;
                return;
            case 8:
                this.orgDetail = (OrganizationModel) value;
                return;
            case 9:
                this.spaceId = (Long) value;
                return;
            case 10:
                this.isAdmin = (Boolean) value;
                return;
            case 11:
                this.orgLevel = (Integer) value;
                return;
            case 12:
                this.empSettingModel = (OrgEmpSettingModel) value;
                return;
            // Assigning a follower replaces any earlier one; a repeat call with the same id
            // overwrites the previous value.
            case 13:
                this.follower = (OrgEmployeeExtensionModel) value;
                return;
            case 14:
                this.permission = (OrgEmpPermissionModel) value;
                return;
            case 15:
                this.bizCardMediaId = (String) value;
                return;
            case 16:
                this.followRecordsBrief = (FollowRecordsBriefModel) value;
                return;
            case 17:
                this.remark = (String) value;
                return;
            case 18:
                this.inviteChannel = (Boolean) value;
                return;
            case 19:
                this.sendActiveMessage = (Boolean) value;
                return;
            case 20:
                this.alertMsg = (String) value;
                return;
            case 21:
                this.inviteHrm = (Boolean) value;
                return;
            case 22:
                this.sendFriendRequest = (Boolean) value;
                return;
            case 23:
                this.friendRequestRemark = (String) value;
                return;
            case 24:
                this.ccpInfo = (OrgEmpCcpModel) value;
                return;
            case 25:
                this.superUserPermitStaffIds = (List) value;
                return;
            case 26:
                this.unionInfo = (OrgUnionModel) value;
                return;
            case 27:
                this.origin = (Integer) value;
                return;
            case 28:
                this.originMeta = (String) value;
                return;
            // Ids beyond 28 are ignored, so the object keeps its previous values.
            default:
                return;
        }
    }
}
