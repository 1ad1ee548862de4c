/*
 * Wire model for a business card: fifteen fields, each tagged with a @FieldId from 1 to 15, and a
 * decode method that stores an incoming value into the field carrying the same number.
 */
package com.alibaba.android.dingtalk.userbase.model.bizcard;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class BusinessCardModel implements Marshal {
    @FieldId(10)
    public String orgInfoStr;
    @FieldId(9)
    public String orgName;
    @FieldId(12)
    public BusinessCardSettingModel settings;
    @FieldId(3)
    public String namePinyin;
    @FieldId(4)
    public String stateCode;
    @FieldId(7)
    public String email;
    @FieldId(11)
    public String slogan;
    @FieldId(2)
    public String name;
    @FieldId(8)
    public String title;
    @FieldId(6)
    public String avatarMediaId;
    @FieldId(15)
    public String source;
    @FieldId(13)
    public Integer friendStatus;
    @FieldId(14)
    public Boolean isCollected;
    @FieldId(1)
    public Long uid;
    @FieldId(5)
    public String mobile;

    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.uid = (Long) fieldValue;
                return;
            case 2:
                this.name = (String) fieldValue;
                return;
            case 3:
                this.namePinyin = (String) fieldValue;
                return;
            case 4:
                this.stateCode = (String) fieldValue;
                return;
            case 5:
                this.mobile = (String) fieldValue;
                return;
            case 6:
                this.avatarMediaId = (String) fieldValue;
                return;
            case 7:
                this.email = (String) fieldValue;
                return;
            case 8:
                this.title = (String) fieldValue;
                return;
            case 9:
                this.orgName = (String) fieldValue;
                return;
            case 10:
                this.orgInfoStr = (String) fieldValue;
                return;
            case 11:
                this.slogan = (String) fieldValue;
                return;
            case 12:
                // Field 12 holds a nested BusinessCardSettingModel rather than a scalar value.
                this.settings = (BusinessCardSettingModel) fieldValue;
                return;
            case 13:
                this.friendStatus = (Integer) fieldValue;
                return;
            case 14:
                this.isCollected = (Boolean) fieldValue;
                return;
            case 15:
                this.source = (String) fieldValue;
                return;
            // Unknown ids, such as 0 or 16, fall through here and leave every field unchanged.
            default:
                return;
        }
    }
}
