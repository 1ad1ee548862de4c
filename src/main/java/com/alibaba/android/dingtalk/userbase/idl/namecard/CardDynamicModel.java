/*
 * Holds the changing parts of a name card: QR code, completion degree, card token, titles and
 * theme data, decoded one field at a time. Theme data comes in several forms side by side.
 * orgThemes and myThemes are string lists, orgThemeModel is one CardOrgThemeModel and myThemesNew
 * is a list of them, and any of these is null if decode never set it.
 */
package com.alibaba.android.dingtalk.userbase.idl.namecard;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CardDynamicModel implements Marshal {
    @FieldId(1)
    public String qrCode; // 二维码

    /**
     * This is a boxed Integer that stays null until field 2 is decoded. Unboxing it directly can
     * throw NullPointerException.
     */
    @FieldId(2)
    public Integer completeDegree; // 完成度

    @FieldId(3)
    public String cardToken; // 名片token

    @FieldId(4)
    public String orgTitle; // 企业头衔

    @FieldId(5)
    public List<String> orgThemes;

    @FieldId(6)
    public CardOrgThemeModel orgThemeModel; // 企业主题

    @FieldId(7)
    public List<String> myThemes;

    @FieldId(8)
    public String internalTitle; // 对内头衔

    @FieldId(9)
    public String externalTitle; // 对外头衔

    @FieldId(10)
    public List<CardOrgThemeModel> myThemesNew; // 用户的企业主题

    @Override
    public final void decode(int fieldId, Object value) {
        // The ten cases match @FieldId 1 to 10 one for one. A new field needs both an annotation
        // and a case here, or its value is dropped by default.
        switch (fieldId) {
        case 1:
            this.qrCode = (String) value;
            return;
        case 2:
            this.completeDegree = (Integer) value;
            return;
        case 3:
            this.cardToken = (String) value;
            return;
        case 4:
            this.orgTitle = (String) value;
            return;
        case 5:
            this.orgThemes = (List<String>) value;
            return;
        case 6:
            // Field 6 must already be a decoded CardOrgThemeModel; a wrong type throws
            // ClassCastException.
            this.orgThemeModel = (CardOrgThemeModel) value;
            return;
        case 7:
            this.myThemes = (List<String>) value;
            return;
        case 8:
            this.internalTitle = (String) value;
            return;
        case 9:
            this.externalTitle = (String) value;
            return;
        case 10:
            // This is an unchecked cast, so elements are checked only when read as
            // CardOrgThemeModel.
            this.myThemesNew = (List<CardOrgThemeModel>) value;
            return;
        default:
            return;
        }
    }
}
