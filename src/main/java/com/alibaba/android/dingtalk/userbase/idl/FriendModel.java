/*
 * Describes one friend entry decoded from ids 1 to 18, with decode storing each value in the
 * matching public field. The entry includes three nested models (CardProfileModel,
 * UserProfileModel and FriendSettingModel) and a list of tags. uid, roomId, gmtCreate, modifyAt
 * and roomCreate are held as Long.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.alibaba.dingtalk.study.idl.user.models.UserProfileModel;
import com.alibaba.android.dingtalk.userbase.idl.namecard.CardProfileModel;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class FriendModel implements Marshal {
    @FieldId(14)
    public String alias;

    @FieldId(6)
    public CardProfileModel card;

    @FieldId(18)
    public String cardPhoneNumber;

    @FieldId(11)
    public Long gmtCreate;

    @FieldId(4)
    public Boolean initiator;

    /**
     * isShowMobile is a boxed Boolean and stays null when id 5 is absent, so it must be
     * null-checked before use as a condition.
     */
    @FieldId(5)
    public Boolean isShowMobile;

    @FieldId(8)
    public String location;

    @FieldId(16)
    public Long modifyAt;

    @FieldId(15)
    public String picUrl;

    @FieldId(10)
    public String remark;

    @FieldId(17)
    public Long roomCreate;

    @FieldId(7)
    public Long roomId;

    @FieldId(12)
    public FriendSettingModel setting;

    @FieldId(2)
    public Integer status;

    /**
     * tags is filled through a raw List cast, so its entries are not checked as String when
     * stored.
     */
    @FieldId(9)
    public List<String> tags;

    /**
     * uid (id 1) is a Long and uidEnc (id 13) is a String. They are separate fields, and decode
     * keeps no link between them.
     */
    @FieldId(1)
    public Long uid;

    @FieldId(13)
    public String uidEnc;

    /**
     * userProfileModel comes from another package and card from the namecard package. Decode casts
     * each without decoding it further, so both must arrive as built objects.
     */
    @FieldId(3)
    public UserProfileModel userProfileModel;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.uid = (Long) value;
                return;
            case 2:
                this.status = (Integer) value;
                return;
            case 3:
                this.userProfileModel = (UserProfileModel) value;
                return;
            case 4:
                this.initiator = (Boolean) value;
                return;
            case 5:
                this.isShowMobile = (Boolean) value;
                return;
            case 6:
                this.card = (CardProfileModel) value;
                return;
            case 7:
                this.roomId = (Long) value;
                return;
            case 8:
                this.location = (String) value;
                return;
            case 9:
                this.tags = (List) value;
                return;
            case 10:
                this.remark = (String) value;
                return;
            case 11:
                this.gmtCreate = (Long) value;
                return;
            case 12:
                this.setting = (FriendSettingModel) value;
                return;
            case 13:
                this.uidEnc = (String) value;
                return;
            case 14:
                this.alias = (String) value;
                return;
            case 15:
                this.picUrl = (String) value;
                return;
            case 16:
                this.modifyAt = (Long) value;
                return;
            case 17:
                this.roomCreate = (Long) value;
                return;
            case 18:
                this.cardPhoneNumber = (String) value;
                return;
            default:
                return;
        }
    }
}
