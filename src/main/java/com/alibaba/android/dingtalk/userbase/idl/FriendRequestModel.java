/*
 * Holds sixteen fields mapped by @FieldId to ids 1 through 16, with nested UserProfileModel and
 * CardProfileModel values beside plain wrappers. decode, the only method, assigns the value for
 * one id per call. A record is built by calling it once per present field, in any order, and a
 * repeated id overwrites the earlier value.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.alibaba.dingtalk.study.idl.user.models.UserProfileModel;
import com.alibaba.android.dingtalk.userbase.idl.namecard.CardProfileModel;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class FriendRequestModel implements Marshal {
    @FieldId(15)
    public CardProfileModel card;
    @FieldId(14)
    public Boolean isHide;
    @FieldId(6)
    public Boolean isRead;
    @FieldId(16)
    public Boolean isSendCard;
    @FieldId(7)
    public Boolean isShowMobile;
    @FieldId(11)
    public String keyword;
    @FieldId(8)
    public String mobile;
    @FieldId(12)
    public Integer mobileSource;
    @FieldId(13)
    public Long modifyAt;
    @FieldId(5)
    public String remark;
    @FieldId(4)
    public Integer source;
    @FieldId(9)
    public String stateCode;
    @FieldId(2)
    public Integer status;
    @FieldId(1)
    public Long uid;
    @FieldId(10)
    public String uidEnc;
    @FieldId(3)
    public UserProfileModel userProfileModel;

    @Override
    public final void decode(int idx, Object value) {
        // Each case casts value to its field's declared type. A null passes any cast and clears
        // the field. A mismatched type, such as an Integer for id 13, which expects Long, throws
        // ClassCastException and leaves the field as it was.
        switch (idx) {
            case 1:
                this.uid = (Long) value;
                return;
            case 2:
                this.status = (Integer) value;
                return;
            case 3:
                // Nested values must already be model instances; decode only casts and does no
                // conversion of its own.
                this.userProfileModel = (UserProfileModel) value;
                return;
            case 4:
                this.source = (Integer) value;
                return;
            case 5:
                this.remark = (String) value;
                return;
            case 6:
                this.isRead = (Boolean) value;
                return;
            case 7:
                this.isShowMobile = (Boolean) value;
                return;
            case 8:
                this.mobile = (String) value;
                return;
            case 9:
                this.stateCode = (String) value;
                return;
            case 10:
                this.uidEnc = (String) value;
                return;
            case 11:
                this.keyword = (String) value;
                return;
            case 12:
                this.mobileSource = (Integer) value;
                return;
            case 13:
                this.modifyAt = (Long) value;
                return;
            case 14:
                this.isHide = (Boolean) value;
                return;
            case 15:
                this.card = (CardProfileModel) value;
                return;
            case 16:
                this.isSendCard = (Boolean) value;
                return;
            // Ids outside 1 to 16, such as 0 or 17, are ignored without error.
            default:
                return;
        }
    }
}
