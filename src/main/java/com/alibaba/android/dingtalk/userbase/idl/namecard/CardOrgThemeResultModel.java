/*
 * Holds a result listing an org's themes along with a CardUserModel and a userIsAdmin flag, each
 * stored by decode from its field id.
 */
package com.alibaba.android.dingtalk.userbase.idl.namecard;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class CardOrgThemeResultModel implements Marshal {
    @FieldId(1)
    public Long orgId;

    @FieldId(2)
    public List<CardOrgThemeModel> orgThemes;

    @FieldId(3)
    public CardUserModel cardUserModel;

    @FieldId(4)
    public Boolean userIsAdmin;

    @Override
    public void decode(int fieldId, Object value) {
        // Uses break instead of return, which behaves the same because nothing follows the switch.
        switch (fieldId) {
        case 1:
            orgId = (Long) value;
            break;
        case 2:
            // This is an unchecked cast, so elements are checked only when read as
            // CardOrgThemeModel.
            orgThemes = (List<CardOrgThemeModel>) value;
            break;
        case 3:
            cardUserModel = (CardUserModel) value;
            break;
        case 4:
            userIsAdmin = (Boolean) value;
            break;
        default:
            break;
        }
    }
}
