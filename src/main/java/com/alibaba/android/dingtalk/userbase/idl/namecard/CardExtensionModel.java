/*
 * Holds extension data for a name card: verification flags for the name, org, title and the card
 * itself, plus an org token, corp id, logo, auth level and an initialized flag. decode assigns
 * each value by its field id. Nothing converts the boxed values, so a flag that was never decoded
 * stays null.
 */
package com.alibaba.android.dingtalk.userbase.idl.namecard;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CardExtensionModel implements Marshal {
    @FieldId(1)
    public Boolean nameAuthed; // 姓名已认证

    @FieldId(2)
    public Boolean orgAuthed; // 企业已认证

    @FieldId(3)
    public Boolean titleAuthed; // 职位已认证

    @FieldId(4)
    public String orgToken; // 企业token

    @FieldId(5)
    public String corpId; // 企业id

    @FieldId(6)
    public Boolean initedCard; // 名片已初始化

    @FieldId(7)
    public String orgLogo; // 企业Logo

    /**
     * This is a boxed level that stays null unless field 8 was decoded.
     */
    @FieldId(8)
    public Integer orgAuthLevel; // 企业认证level

    @FieldId(9)
    public Boolean cardAuthed; // 名片已认证

    @Override
    public final void decode(int fieldId, Object value) {
        // Cases 1 to 9 line up with the @FieldId annotations. Ids outside that range reach default
        // and change nothing.
        switch (fieldId) {
        case 1:
            this.nameAuthed = (Boolean) value;
            return;
        case 2:
            this.orgAuthed = (Boolean) value;
            return;
        case 3:
            this.titleAuthed = (Boolean) value;
            return;
        case 4:
            this.orgToken = (String) value;
            return;
        case 5:
            this.corpId = (String) value;
            return;
        case 6:
            this.initedCard = (Boolean) value;
            return;
        case 7:
            this.orgLogo = (String) value;
            return;
        case 8:
            this.orgAuthLevel = (Integer) value;
            return;
        case 9:
            this.cardAuthed = (Boolean) value;
            return;
        default:
            return;
        }
    }
}
