/*
 * Groups a uid, an Integer type code, a UserProfileModel and a CardProfileModel, set by decode
 * from field ids 1 to 4. Unlike the card models above, this class and its decode are not final, so
 * subclasses may override decode.
 */
package com.alibaba.android.dingtalk.userbase.idl.namecard;

import com.alibaba.dingtalk.study.idl.user.models.UserProfileModel;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class UserPushModel implements Marshal{

    @FieldId(value = 1)
    public Long uid;


    @FieldId(value = 2)
    public Integer type;


    @FieldId(value = 3)
    public UserProfileModel user;


    @FieldId(value = 4)
    public CardProfileModel card;

    @Override
    public void decode(int fieldId, Object value) {
        // Ids 3 and 4 expect nested objects that were already decoded. A value of another type
        // fails the cast with ClassCastException, and the default case drops unknown ids.
        switch (fieldId) {
            case 1:
                this.uid = (Long) value;
                break;
            case 2:
                this.type = (Integer) value;
                break;
            case 3:
                this.user = (UserProfileModel) value;
                break;
            case 4:
                this.card = (CardProfileModel) value;
                break;
            default:
                break;
        }
    }
}
