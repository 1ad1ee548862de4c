/*
 * Card user decoded field by field: the decoder calls decode with each wire field number, and
 * cases 1 to 12 pair one to one with the @FieldId values. Adding a field needs both a new
 * annotated member and a matching case, or its value is silently dropped by default.
 */
package com.alibaba.android.dingtalk.userbase.idl.namecard;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * A user as a business card shows it: profile, contact details and the relation to the viewer.
 */
public final class CardUserModel implements Marshal {
    @FieldId(1)
    public Long uid;

    @FieldId(2)
    public CardProfileModel cardProfileModel;

    @FieldId(3)
    public String name;

    @FieldId(4)
    public String avatarMediaId;

    @FieldId(5)
    public String tel;

    @FieldId(6)
    public String encodeUid;

    @FieldId(7)
    public Boolean myFriend;

    @FieldId(8)
    public List<String> tags;

    @FieldId(9)
    public String remark;

    @FieldId(10)
    public String picUrl;

    @FieldId(11)
    public Integer friendStatus;

    @FieldId(12)
    public Boolean canCardChat;

    /**
     * Each value is cast to its field's declared type, so a value of the wrong runtime type throws
     * ClassCastException, and a null value just leaves the field null.
     */
    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
        case 1:
            this.uid = (Long) value;
            return;
        case 2:
            this.cardProfileModel = (CardProfileModel) value;
            return;
        case 3:
            this.name = (String) value;
            return;
        case 4:
            this.avatarMediaId = (String) value;
            return;
        case 5:
            this.tel = (String) value;
            return;
        case 6:
            this.encodeUid = (String) value;
            return;
        case 7:
            this.myFriend = (Boolean) value;
            return;
        case 8:
            // Unchecked generic cast: only the List itself is checked here, so a non-string
            // element fails later, when it is read as a String.
            this.tags = (List<String>) value;
            return;
        case 9:
            this.remark = (String) value;
            return;
        case 10:
            this.picUrl = (String) value;
            return;
        case 11:
            this.friendStatus = (Integer) value;
            return;
        case 12:
            this.canCardChat = (Boolean) value;
            return;
        // Unknown field numbers are skipped, so fields with unknown numbers do not stop the rest
        // of the message from decoding.
        default:
            return;
        }
    }
}
