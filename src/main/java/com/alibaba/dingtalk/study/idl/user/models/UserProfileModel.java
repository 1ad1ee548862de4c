/*
 * Holds a full user profile of 38 nullable fields, covering identity and contact data,
 * organization links, registration details and a nested settings object. decode is called once per
 * received tag and stores the value in the field whose @FieldId equals that tag, so the object
 * fills in step by step and any tag never sent stays null. Nested types such as AuthOrgModel and
 * UserProfileSettingsModel must already be decoded before they are passed in, because decode only
 * casts them.
 */
package com.alibaba.dingtalk.study.idl.user.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Date;
import java.util.List;

public final class UserProfileModel implements Marshal {

    @FieldId(1)
    public Long uid;

    @FieldId(2)
    public String nick;

    @FieldId(3)
    public String nickPinyin;

    @FieldId(4)
    public String gender;

    @FieldId(5)
    public String avatarMediaId;

    /**
     * Stored as a java.util.Date, so decode needs a Date instance for tag 6; a numeric timestamp
     * there would throw ClassCastException.
     */
    @FieldId(6)
    public Date dob;

    @FieldId(7)
    public String city;

    /**
     * stateCode and mobile come from two separate tags, so either one may be present without the
     * other; the same holds for workMobileStateCode and workMobile at tags 27 and 28, and decode
     * never copies one pair into the other.
     */
    @FieldId(8)
    public String stateCode;

    @FieldId(9)
    public String mobile;

    @FieldId(10)
    public Boolean isActive;

    @FieldId(11)
    public Integer ver;

    /**
     * Filled by an unchecked generic cast, so the element type is not checked when tag 12 arrives.
     * A list holding non-String items only fails later, when one of its elements is read as a
     * String.
     */
    @FieldId(12)
    public List<String> labels;

    @FieldId(13)
    public Boolean isDataComplete;

    @FieldId(14)
    public Boolean isOrgUser;

    @FieldId(15)
    public String name;

    @FieldId(16)
    public Integer type;

    @FieldId(17)
    public String extension;

    @FieldId(18)
    public String dingTalkId;

    @FieldId(19)
    public String email;

    /**
     * authOrgs, orgInfo and businessCardOrgInfo all use AuthOrgModel but come from tags 20, 29 and
     * 34 and are assigned independently. decode does not keep them consistent with one another.
     */
    @FieldId(20)
    public List<AuthOrgModel> authOrgs;

    @FieldId(21)
    public Long activeTime;

    @FieldId(22)
    public Integer status;

    @FieldId(23)
    public String orgEmail;

    @FieldId(24)
    public Integer industryCode;

    @FieldId(25)
    public String industry;

    @FieldId(26)
    public Integer numberType;

    @FieldId(27)
    public String workMobileStateCode;

    @FieldId(28)
    public String workMobile;

    @FieldId(29)
    public AuthOrgModel orgInfo;

    @FieldId(30)
    public List<Long> orgIdList;

    @FieldId(31)
    public UserProfileSettingsModel settings;

    @FieldId(32)
    public String jobPosition;

    /**
     * A String held beside the orgInfo object. Each comes from its own tag, so nothing ties their
     * contents together.
     */
    @FieldId(33)
    public String orgInfoStr;

    @FieldId(34)
    public AuthOrgModel businessCardOrgInfo;

    @FieldId(35)
    public String registerOrgName;

    @FieldId(36)
    public Long registerOrgId;

    @FieldId(37)
    public Integer registerIdentity;

    @FieldId(38)
    public String registerReasonCode;

    @Override
    public final void decode(int tag, Object value) {
        // Thirty-eight cases cover tags 1 to 38 in order, and any other tag, such as 0 or 39,
        // reaches default and is ignored. A repeated tag overwrites the earlier value, and a null
        // value resets the field.
        switch (tag) {
            case 1:
                uid = (Long) value;
                break;
            case 2:
                nick = (String) value;
                break;
            case 3:
                nickPinyin = (String) value;
                break;
            case 4:
                gender = (String) value;
                break;
            case 5:
                avatarMediaId = (String) value;
                break;
            case 6:
                dob = (Date) value;
                break;
            case 7:
                city = (String) value;
                break;
            case 8:
                stateCode = (String) value;
                break;
            case 9:
                mobile = (String) value;
                break;
            case 10:
                isActive = (Boolean) value;
                break;
            case 11:
                ver = (Integer) value;
                break;
            case 12:
                labels = (List<String>) value;
                break;
            case 13:
                isDataComplete = (Boolean) value;
                break;
            case 14:
                isOrgUser = (Boolean) value;
                break;
            case 15:
                name = (String) value;
                break;
            case 16:
                type = (Integer) value;
                break;
            case 17:
                extension = (String) value;
                break;
            case 18:
                dingTalkId = (String) value;
                break;
            case 19:
                email = (String) value;
                break;
            case 20:
                authOrgs = (List<AuthOrgModel>) value;
                break;
            case 21:
                activeTime = (Long) value;
                break;
            case 22:
                status = (Integer) value;
                break;
            case 23:
                orgEmail = (String) value;
                break;
            case 24:
                industryCode = (Integer) value;
                break;
            case 25:
                industry = (String) value;
                break;
            case 26:
                numberType = (Integer) value;
                break;
            case 27:
                workMobileStateCode = (String) value;
                break;
            case 28:
                workMobile = (String) value;
                break;
            case 29:
                orgInfo = (AuthOrgModel) value;
                break;
            case 30:
                // Like labels and authOrgs, this cast is unchecked. A list of Integer values
                // passes here and only breaks when one of its elements is read as a Long.
                orgIdList = (List<Long>) value;
                break;
            case 31:
                settings = (UserProfileSettingsModel) value;
                break;
            case 32:
                jobPosition = (String) value;
                break;
            case 33:
                orgInfoStr = (String) value;
                break;
            case 34:
                businessCardOrgInfo = (AuthOrgModel) value;
                break;
            case 35:
                registerOrgName = (String) value;
                break;
            case 36:
                registerOrgId = (Long) value;
                break;
            case 37:
                registerIdentity = (Integer) value;
                break;
            case 38:
                registerReasonCode = (String) value;
                break;
            default:
                break;
        }
    }
}
