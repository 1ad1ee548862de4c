/*
 * Wire model for the five boolean settings of a business card, each tagged with a @FieldId from 1
 * to 5, which decode fills by id.
 */
package com.alibaba.android.dingtalk.userbase.model.bizcard;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class BusinessCardSettingModel implements Marshal {
    @FieldId(5)
    public Boolean completeBusinessCard;
    @FieldId(3)
    public Boolean showEmail;
    @FieldId(4)
    public Boolean isBoss;
    @FieldId(1)
    public Boolean userAuth;
    @FieldId(2)
    public Boolean showMobile;

    public final void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                this.userAuth = (Boolean) fieldValue;
                return;
            case 2:
                this.showMobile = (Boolean) fieldValue;
                return;
            case 3:
                this.showEmail = (Boolean) fieldValue;
                return;
            case 4:
                this.isBoss = (Boolean) fieldValue;
                return;
            case 5:
                this.completeBusinessCard = (Boolean) fieldValue;
                return;
            default:
                return;
        }
    }
}
