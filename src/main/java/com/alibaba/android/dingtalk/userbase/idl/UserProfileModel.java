/*
 * Carries one user's profile record, with identity, contact numbers, organisation links,
 * registration details and settings, which decode sets field by field. The FieldId numbers run
 * from 1 to 38 without gaps, and each matches one case of the switch. Adding a field therefore
 * means adding an annotation and a case with the same number. Nested values such as AuthOrgModel
 * and UserProfileSettingsModel arrive as ready objects and are stored as given, not decoded here.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Date;
import java.util.List;

public final class UserProfileModel implements Marshal {
    @FieldId(38)
    public String registerReasonCode;
    @FieldId(37)
    public Integer registerIdentity;
    @FieldId(36)
    public Long registerOrgId;
    @FieldId(35)
    public String registerOrgName;
    /**
     * Uses the same AuthOrgModel type as orgInfo (field 29) and as the entries of authOrgs (field
     * 20). The three are filled independently from their own field numbers.
     */
    @FieldId(34)
    public AuthOrgModel businessCardOrgInfo;
    @FieldId(33)
    public String orgInfoStr;
    @FieldId(32)
    public String jobPosition;
    @FieldId(31)
    public UserProfileSettingsModel settings;
    @FieldId(30)
    public List<Long> orgIdList;
    @FieldId(29)
    public AuthOrgModel orgInfo;
    @FieldId(28)
    public String workMobile;
    @FieldId(27)
    public String workMobileStateCode;
    @FieldId(26)
    public Integer numberType;
    @FieldId(25)
    public String industry;
    @FieldId(24)
    public Integer industryCode;
    @FieldId(23)
    public String orgEmail;
    @FieldId(22)
    public Integer status;
    @FieldId(21)
    public Long activeTime;
    @FieldId(20)
    public List<AuthOrgModel> authOrgs;
    @FieldId(19)
    public String email;
    @FieldId(18)
    public String dingTalkId;
    @FieldId(17)
    public String extension;
    @FieldId(16)
    public Integer type;
    @FieldId(15)
    public String name;
    @FieldId(14)
    public Boolean isOrgUser;
    @FieldId(13)
    public Boolean isDataComplete;
    @FieldId(12)
    public List<String> labels;
    @FieldId(11)
    public Integer ver;
    @FieldId(10)
    public Boolean isActive;
    @FieldId(9)
    public String mobile;
    @FieldId(8)
    public String stateCode;
    @FieldId(7)
    public String city;
    /**
     * dob is typed as java.util.Date, so the value for index 6 must already be a Date object. A
     * Long timestamp would fail the cast with ClassCastException.
     */
    @FieldId(6)
    public Date dob;
    @FieldId(5)
    public String avatarMediaId;
    @FieldId(4)
    public String gender;
    @FieldId(3)
    public String nickPinyin;
    @FieldId(2)
    public String nick;
    @FieldId(1)
    public Long uid;

    /**
     * Sets the single field whose FieldId equals index, casting value to that field's boxed type,
     * and a mismatched type throws ClassCastException. Because every field is a wrapper type, a
     * field that is never decoded stays null rather than defaulting to 0 or false. Code that
     * unboxes such a field will throw NullPointerException.
     */
    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                // uid must arrive as a Long. An Integer for index 1 throws ClassCastException
                // rather than widening.
                this.uid = (Long) value;
                return;
            case 2:
                this.nick = (String) value;
                return;
            case 3:
                this.nickPinyin = (String) value;
                return;
            case 4:
                this.gender = (String) value;
                return;
            case 5:
                this.avatarMediaId = (String) value;
                return;
            case 6:
                this.dob = (Date) value;
                return;
            case 7:
                this.city = (String) value;
                return;
            case 8:
                this.stateCode = (String) value;
                return;
            case 9:
                this.mobile = (String) value;
                return;
            case 10:
                this.isActive = (Boolean) value;
                return;
            case 11:
                this.ver = (Integer) value;
                return;
            case 12:
                // labels, authOrgs (20) and orgIdList (30) take raw List casts too, so their
                // element types are not checked on assignment.
                this.labels = (List) value;
                return;
            case 13:
                this.isDataComplete = (Boolean) value;
                return;
            case 14:
                this.isOrgUser = (Boolean) value;
                return;
            case 15:
                this.name = (String) value;
                return;
            case 16:
                this.type = (Integer) value;
                return;
            case 17:
                this.extension = (String) value;
                return;
            case 18:
                this.dingTalkId = (String) value;
                return;
            case 19:
                this.email = (String) value;
                return;
            case 20:
                this.authOrgs = (List) value;
                return;
            case 21:
                this.activeTime = (Long) value;
                return;
            case 22:
                this.status = (Integer) value;
                return;
            case 23:
                this.orgEmail = (String) value;
                return;
            case 24:
                this.industryCode = (Integer) value;
                return;
            case 25:
                this.industry = (String) value;
                return;
            case 26:
                this.numberType = (Integer) value;
                return;
            case 27:
                this.workMobileStateCode = (String) value;
                return;
            case 28:
                this.workMobile = (String) value;
                return;
            case 29:
                this.orgInfo = (AuthOrgModel) value;
                return;
            case 30:
                this.orgIdList = (List) value;
                return;
            case 31:
                this.settings = (UserProfileSettingsModel) value;
                return;
            case 32:
                this.jobPosition = (String) value;
                return;
            case 33:
                this.orgInfoStr = (String) value;
                return;
            case 34:
                this.businessCardOrgInfo = (AuthOrgModel) value;
                return;
            case 35:
                this.registerOrgName = (String) value;
                return;
            case 36:
                this.registerOrgId = (Long) value;
                return;
            case 37:
                this.registerIdentity = (Integer) value;
                return;
            case 38:
                this.registerReasonCode = (String) value;
                return;
            // Any index outside 1 to 38 is dropped silently, and every field keeps its current
            // value.
            default:
                return;
        }
    }
}
