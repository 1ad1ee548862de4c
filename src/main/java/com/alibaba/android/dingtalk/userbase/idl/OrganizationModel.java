package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Ids run from 1 to 25 and fields are declared in name order. The FieldId on each field and the
 * case label in decode form one mapping, so change both together or values land in the wrong
 * field. orgOA and organizationSettingsModel arrive already built as value and are only cast here.
 */
public final class OrganizationModel implements Marshal {
    @FieldId(23)
    public String alertMsg;

    @FieldId(6)
    public Integer authLevel;

    @FieldId(4)
    public String brief;

    @FieldId(17)
    public String corpId;

    @FieldId(19)
    public String ext;

    @FieldId(20)
    public Integer from;

    @FieldId(22)
    public String fromId;

    @FieldId(13)
    public Integer industryCode;

    @FieldId(14)
    public String industryDesc;

    @FieldId(16)
    public String inviteCode;

    @FieldId(10)
    public Boolean leavePermission;

    @FieldId(3)
    public String logoMediaId;

    @FieldId(8)
    public Boolean mailOn;

    @FieldId(9)
    public Boolean managePermission;

    @FieldId(1)
    public Long orgId;

    @FieldId(2)
    public String orgName;

    @FieldId(5)
    public OrganiztionOAModel orgOA;

    @FieldId(12)
    public OrganizationSettingsModel organizationSettingsModel;

    @FieldId(18)
    public String region;

    @FieldId(25)
    public Long regionId;

    @FieldId(21)
    public Integer rightsLevel;

    @FieldId(15)
    public Boolean showCrm;

    @FieldId(11)
    public Long spaceId;

    @FieldId(24)
    public String tmpCode;

    @FieldId(7)
    public Long uid;


    /**
     * decode runs once per field, and any id without a case, including ids above 25, falls to
     * default and is dropped. Casting null succeeds, so a null value clears the field. A value of
     * the wrong boxed type, such as an Integer for orgId, throws ClassCastException.
     */
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.orgId = (Long) value;
                return;
            case 2:
                this.orgName = (String) value;
                return;
            case 3:
                this.logoMediaId = (String) value;
                return;
            case 4:
                this.brief = (String) value;
                return;
            case 5:
                this.orgOA = (OrganiztionOAModel) value;
                return;
            case 6:
                this.authLevel = (Integer) value;
                return;
            case 7:
                this.uid = (Long) value;
                return;
            case 8:
                this.mailOn = (Boolean) value;
                return;
            case 9:
                this.managePermission = (Boolean) value;
                return;
            case 10:
                this.leavePermission = (Boolean) value;
                return;
            case 11:
                this.spaceId = (Long) value;
                return;
            case 12:
                this.organizationSettingsModel = (OrganizationSettingsModel) value;
                return;
            case 13:
                this.industryCode = (Integer) value;
                return;
            case 14:
                this.industryDesc = (String) value;
                return;
            case 15:
                this.showCrm = (Boolean) value;
                return;
            case 16:
                this.inviteCode = (String) value;
                return;
            case 17:
                this.corpId = (String) value;
                return;
            case 18:
                this.region = (String) value;
                return;
            case 19:
                this.ext = (String) value;
                return;
            case 20:
                this.from = (Integer) value;
                return;
            case 21:
                this.rightsLevel = (Integer) value;
                return;
            case 22:
                this.fromId = (String) value;
                return;
            case 23:
                this.alertMsg = (String) value;
                return;
            case 24:
                this.tmpCode = (String) value;
                return;
            case 25:
                this.regionId = (Long) value;
                return;
            default:
                return;
        }
    }
}
