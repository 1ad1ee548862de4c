/*
 * Holds thirty Boolean settings under ids 1 to 30, one per field, and fills them through decode.
 * decode's switch casts each value to Boolean and assigns it to the field whose FieldId matches
 * the case label. OrganizationModel reaches this model through its organizationSettingsModel
 * field, where it arrives already built. Every flag starts null, so each one has three states.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrganizationSettingsModel implements Marshal {
    /**
     * Fields are declared in name order, not id order, so a field's FieldId, not its position,
     * decides which case in decode sets it. Keep each FieldId equal to its case label when adding
     * or moving a field.
     */
    @FieldId(3)
    public Boolean aclEnabled;

    /**
     * A flag that was never decoded is null. An if on the bare field unboxes it and throws
     * NullPointerException, while Boolean.TRUE.equals(flag) treats null as false.
     */
    @FieldId(13)
    public Boolean allStaffSecurityPasscode;

    @FieldId(10)
    public Boolean authFromB2b;

    @FieldId(28)
    public Boolean canEnableEduIndustry;

    @FieldId(15)
    public Boolean closeExtContact;

    @FieldId(29)
    public Boolean commonDeptManager;

    @FieldId(6)
    public Boolean contactWaterMark;

    @FieldId(14)
    public Boolean desensitizeMobile;

    @FieldId(18)
    public Boolean devOnly;

    @FieldId(27)
    public Boolean eduIndustry;

    @FieldId(20)
    public Boolean enterpriseEncryption;

    @FieldId(8)
    public Boolean experience;

    @FieldId(9)
    public Boolean fromH5;

    @FieldId(19)
    public Boolean groupCreated;

    @FieldId(11)
    public Boolean groupRealName;

    @FieldId(7)
    public Boolean groupWaterMark;

    @FieldId(21)
    public Boolean hideLabelBanner;

    @FieldId(23)
    public Boolean hideMedal;

    @FieldId(25)
    public Boolean isCcp;

    @FieldId(26)
    public Boolean isCcpAuth;

    @FieldId(5)
    public Boolean isOpenPublicAccount;

    @FieldId(4)
    public Boolean isTemp;

    @FieldId(22)
    public Boolean newRetail;

    @FieldId(2)
    public Boolean openInvite;

    @FieldId(24)
    public Boolean recruitmentOrg;

    @FieldId(1)
    public Boolean showMobile;

    @FieldId(12)
    public Boolean thirdPartyEcryptPriority;

    @FieldId(16)
    public Boolean thirdPartyEncryptBurn;

    @FieldId(17)
    public Boolean thirdPartyEncryptFileAudioImage;

    /**
     * virtualOrg carries the highest id, 30. A new setting needs id 31 both in its FieldId and as
     * a new case in decode.
     */
    @FieldId(30)
    public Boolean virtualOrg;


    /**
     * decode sets exactly one flag per call for ids 1 to 30, and a null value sets that flag back
     * to null.
     */
    public final void decode(int fieldId, Object value) {
        // Every case casts to Boolean, so a String "true" or an Integer 1 throws
        // ClassCastException instead of being converted.
        switch (fieldId) {
            case 1:
                this.showMobile = (Boolean) value;
                return;
            case 2:
                this.openInvite = (Boolean) value;
                return;
            case 3:
                this.aclEnabled = (Boolean) value;
                return;
            case 4:
                this.isTemp = (Boolean) value;
                return;
            case 5:
                this.isOpenPublicAccount = (Boolean) value;
                return;
            case 6:
                this.contactWaterMark = (Boolean) value;
                return;
            case 7:
                this.groupWaterMark = (Boolean) value;
                return;
            case 8:
                this.experience = (Boolean) value;
                return;
            case 9:
                this.fromH5 = (Boolean) value;
                return;
            case 10:
                this.authFromB2b = (Boolean) value;
                return;
            case 11:
                this.groupRealName = (Boolean) value;
                return;
            case 12:
                this.thirdPartyEcryptPriority = (Boolean) value;
                return;
            case 13:
                this.allStaffSecurityPasscode = (Boolean) value;
                return;
            case 14:
                this.desensitizeMobile = (Boolean) value;
                return;
            case 15:
                this.closeExtContact = (Boolean) value;
                return;
            case 16:
                this.thirdPartyEncryptBurn = (Boolean) value;
                return;
            case 17:
                this.thirdPartyEncryptFileAudioImage = (Boolean) value;
                return;
            case 18:
                this.devOnly = (Boolean) value;
                return;
            case 19:
                this.groupCreated = (Boolean) value;
                return;
            case 20:
                this.enterpriseEncryption = (Boolean) value;
                return;
            case 21:
                this.hideLabelBanner = (Boolean) value;
                return;
            case 22:
                this.newRetail = (Boolean) value;
                return;
            case 23:
                this.hideMedal = (Boolean) value;
                return;
            case 24:
                this.recruitmentOrg = (Boolean) value;
                return;
            case 25:
                this.isCcp = (Boolean) value;
                return;
            case 26:
                this.isCcpAuth = (Boolean) value;
                return;
            case 27:
                this.eduIndustry = (Boolean) value;
                return;
            case 28:
                this.canEnableEduIndustry = (Boolean) value;
                return;
            case 29:
                this.commonDeptManager = (Boolean) value;
                return;
            case 30:
                this.virtualOrg = (Boolean) value;
                return;
            // Ids 0, 31 and above, and negative ids reach default and change nothing. A repeated
            // id overwrites the earlier value.
            default:
                return;
        }
    }
}
