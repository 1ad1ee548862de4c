/*
 * Holds one organization's details as public fields tagged with numeric FieldId values, and fills
 * them through the Marshal decode callback, one id and value per call. Each case in decode uses
 * the same number as its field's FieldId, so adding a field needs both the annotation and a
 * matching case. All fields are boxed types, so a field that was never decoded stays null.
 */
package com.alibaba.android.user.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 组织信息
 */
public final class OrganizationModel implements Marshal {
    @FieldId(1)
    public Long orgId;
    @FieldId(2)
    public String orgName;
    @FieldId(3)
    public String logoMediaId;
    @FieldId(4)
    public String brief;
    /**
     * No field carries id 5, and none carries id 12 further down, so those numbers are not part of
     * this model.
     */
    @FieldId(6)
    public Integer authLevel;
    @FieldId(7)
    public Long uid;
    @FieldId(8)
    public Boolean mailOn;
    @FieldId(9)
    public Boolean managePermission;
    @FieldId(10)
    public Boolean leavePermission;
    @FieldId(11)
    public Long spaceId;
    @FieldId(13)
    public Integer industryCode;
    @FieldId(14)
    public String industryDesc;
    @FieldId(15)
    public Boolean showCrm;
    @FieldId(16)
    public String inviteCode;
    @FieldId(17)
    public String corpId;
    @FieldId(18)
    public String region;
    @FieldId(19)
    public String ext;
    @FieldId(20)
    public Integer from;
    @FieldId(21)
    public Integer rightsLevel;
    @FieldId(22)
    public String fromId;
    @FieldId(23)
    public String alertMsg;
    @FieldId(24)
    public String tmpCode;
    @FieldId(25)
    public Long regionId;

    /**
     * Each call touches exactly one field and nothing resets the others, so an instance decoded
     * twice keeps values from the first pass for ids the second pass does not send. For example,
     * decoding (1, 7L) and then (2, "x") leaves orgId at 7 and orgName at "x".
     */
    @Override
    public final void decode(int id, Object value) {
        // This sets the one field named by id. An unmatched id falls out of the switch and
        // changes nothing. A null value sets the field to null. A value of another type throws
        // ClassCastException, for example a Long for id 6.
        switch(id) {
            case 1:
                orgId = (Long)value;
                break;
            case 2:
                orgName = (String)value;
                break;
            case 3:
                logoMediaId = (String)value;
                break;
            case 4:
                brief = (String)value;
                break;
            // Case numbering jumps from 4 to 6, and later from 11 to 13, matching the fields
            // declared above.
            case 6:
                authLevel = (Integer)value;
                break;
            case 7:
                uid = (Long)value;
                break;
            case 8:
                mailOn = (Boolean)value;
                break;
            case 9:
                managePermission = (Boolean)value;
                break;
            case 10:
                leavePermission = (Boolean)value;
                break;
            case 11:
                spaceId = (Long)value;
                break;
            case 13:
                industryCode = (Integer)value;
                break;
            case 14:
                industryDesc = (String)value;
                break;
            case 15:
                showCrm = (Boolean)value;
                break;
            case 16:
                inviteCode = (String)value;
                break;
            case 17:
                corpId = (String)value;
                break;
            case 18:
                region = (String)value;
                break;
            case 19:
                ext = (String)value;
                break;
            case 20:
                from = (Integer)value;
                break;
            case 21:
                rightsLevel = (Integer)value;
                break;
            case 22:
                fromId = (String)value;
                break;
            case 23:
                alertMsg = (String)value;
                break;
            case 24:
                tmpCode = (String)value;
                break;
            case 25:
                regionId = (Long)value;
                break;
        }
    }
}
