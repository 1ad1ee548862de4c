/*
 * Holds a full employee profile within one org: user and master uids, org identity, names with
 * pinyin and nick forms, mobile and state code, avatar, title, emails, departments, staff ids,
 * roles, labels, work status and more. decode fills it one field per call, picking the field whose
 * @FieldId equals the index passed; the class is nested in OrgEmployeeExtensionModel under id 1
 * and collected in OrgEmployeeModelList. Fields are declared in name order, not id order, so the
 * switch in decode is the easiest place to read the id layout.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class OrgEmployeeModel implements Marshal {
    @FieldId(28)
    public String companyName;
    @FieldId(25)
    public String deptName;
    /**
     * Both depts and empLabelScopes hold OrgDeptModel lists under separate ids, 14 and 33, so a
     * value sent under one never lands in the other.
     */
    @FieldId(14)
    public List<OrgDeptModel> depts;
    @FieldId(33)
    public List<OrgDeptModel> empLabelScopes;
    @FieldId(31)
    public String extension;
    @FieldId(35)
    public String externalTitle;
    @FieldId(24)
    public String followerEmpName;
    @FieldId(3)
    public Boolean hasSubordinate;
    @FieldId(29)
    public Boolean isDeptManager;
    @FieldId(23)
    public Boolean isMainOrg;
    @FieldId(30)
    public String jobNumber;
    /**
     * LabelModel elements are not checked by the raw List cast in decode.
     */
    @FieldId(22)
    public List<LabelModel> labels;
    @FieldId(2)
    public Long masterUid;
    @FieldId(20)
    public String orgAuthEmail;
    @FieldId(11)
    public String orgAvatarMediaId;
    @FieldId(13)
    public String orgEmail;
    @FieldId(4)
    public Long orgId;
    @FieldId(17)
    public String orgMasterDisplayName;
    @FieldId(16)
    public String orgMasterStaffId;
    @FieldId(5)
    public String orgName;
    @FieldId(10)
    public String orgNickName;
    @FieldId(34)
    public String orgNickNamePinyin;
    @FieldId(15)
    public String orgStaffId;
    @FieldId(12)
    public String orgTitle;
    @FieldId(6)
    public String orgUserMobile;
    @FieldId(27)
    public String orgUserMobileDesensitize;
    @FieldId(8)
    public String orgUserName;
    @FieldId(9)
    public String orgUserNamePinyin;
    /**
     * role keeps a single Integer under id 18 while roles keeps a list under id 21; decode sets
     * them independently, so nothing here keeps them consistent.
     */
    @FieldId(18)
    public Integer role;
    @FieldId(21)
    public List<Integer> roles;
    @FieldId(7)
    public String stateCode;
    @FieldId(26)
    public Integer subChannelStatus;
    @FieldId(1)
    public Long uid;
    @FieldId(32)
    public Long ver;
    /**
     * Arrives as a decoded WorkStatusModel object; decode stores the reference only.
     */
    @FieldId(19)
    public WorkStatusModel workStatus;

    @Override // com.selrovel.idl.Marshal
    public final void decode(int idx, Object value) {
        // Cases 1 to 35 mirror the @FieldId values with no gap, e.g. index 27 goes to
        // orgUserMobileDesensitize while index 6 goes to orgUserMobile; a mismatch between
        // annotation and case would send values into the wrong field or fail the cast.
        switch (idx) {
            case 1:
                this.uid = (Long) value;
                return;
            case 2:
                this.masterUid = (Long) value;
                return;
            case 3:
                this.hasSubordinate = (Boolean) value;
                return;
            case 4:
                this.orgId = (Long) value;
                return;
            case 5:
                this.orgName = (String) value;
                return;
            case 6:
                this.orgUserMobile = (String) value;
                return;
            case 7:
                this.stateCode = (String) value;
                return;
            case 8:
                this.orgUserName = (String) value;
                return;
            case 9:
                this.orgUserNamePinyin = (String) value;
                return;
            case 10:
                this.orgNickName = (String) value;
                return;
            case 11:
                this.orgAvatarMediaId = (String) value;
                return;
            case 12:
                this.orgTitle = (String) value;
                return;
            case 13:
                this.orgEmail = (String) value;
                return;
            case 14:
                this.depts = (List) value;
                return;
            case 15:
                this.orgStaffId = (String) value;
                return;
            case 16:
                this.orgMasterStaffId = (String) value;
                return;
            case 17:
                this.orgMasterDisplayName = (String) value;
                return;
            case 18:
                this.role = (Integer) value;
                return;
            case 19:
                this.workStatus = (WorkStatusModel) value;
                return;
            case 20:
                this.orgAuthEmail = (String) value;
                return;
            case 21:
                // roles is cast to a raw List, so a list of Long or String would pass here and
                // fail only when an element is read as Integer.
                this.roles = (List) value;
                return;
            case 22:
                this.labels = (List) value;
                return;
            case 23:
                this.isMainOrg = (Boolean) value;
                return;
            case 24:
                this.followerEmpName = (String) value;
                return;
            case 25:
                this.deptName = (String) value;
                return;
            case 26:
                this.subChannelStatus = (Integer) value;
                return;
            case 27:
                this.orgUserMobileDesensitize = (String) value;
                return;
            case 28:
                this.companyName = (String) value;
                return;
            case 29:
                this.isDeptManager = (Boolean) value;
                return;
            case 30:
                this.jobNumber = (String) value;
                return;
            case 31:
                this.extension = (String) value;
                return;
            case 32:
                this.ver = (Long) value;
                return;
            case 33:
                this.empLabelScopes = (List) value;
                return;
            case 34:
                this.orgNickNamePinyin = (String) value;
                return;
            case 35:
                this.externalTitle = (String) value;
                return;
            // Indexes above 35 are dropped without error.
            default:
                return;
        }
    }
}
