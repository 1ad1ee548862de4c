/*
 * Wraps an organization's list of card themes together with a card user and whether that user is
 * an admin, converting to and from CardOrgThemeResultModel. Both directions walk the theme list
 * element by element through CardOrgThemeObject and drop null entries.
 */
package com.alibaba.android.dingtalk.userbase.model.bizcard;

import com.alibaba.android.dingtalk.userbase.idl.namecard.CardOrgThemeModel;
import com.alibaba.android.dingtalk.userbase.idl.namecard.CardOrgThemeResultModel;
import com.alibaba.android.dingtalk.userbase.model.CardUserObject;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.Lists;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CardOrgThemeResultObject implements Serializable {
    private static final long serialVersionUID = 5729409038918561005L;
    @Expose
    public long orgId;
    @Expose
    public List<CardOrgThemeObject> orgThemes;
    @Expose
    public CardUserObject mCardUserObject;
    @Expose
    public boolean userIsAdmin;

    public static CardOrgThemeResultObject fromIdl(CardOrgThemeResultModel idl) {
        if (idl == null) return null;

        CardOrgThemeResultObject vo = new CardOrgThemeResultObject();
        vo.orgId = ConvertVoUtil.convertLong(idl.orgId);
        // When Lists.isNullOrEmpty returns true, orgThemes stays null rather than empty; otherwise
        // null entries are skipped, so a list of three models with one null gives two theme
        // objects.
        if (!Lists.isNullOrEmpty(idl.orgThemes)) {
            vo.orgThemes = new ArrayList<CardOrgThemeObject>();
            for (CardOrgThemeModel model : idl.orgThemes) {
                if (model != null) {
                    vo.orgThemes.add(CardOrgThemeObject.fromIdl(model));
                }
            }
        }
        // Called even when cardUserModel is null, unlike toIdl, which checks mCardUserObject
        // before converting.
        vo.mCardUserObject = CardUserObject.fromIdl(idl.cardUserModel);
        vo.userIsAdmin = ConvertVoUtil.convertBoolean(idl.userIsAdmin);
        return vo;
    }

    public CardOrgThemeResultModel toIdl() {
        CardOrgThemeResultModel ido = new CardOrgThemeResultModel();
        ido.orgId = this.orgId;
        ido.cardUserModel = this.mCardUserObject == null ? null : this.mCardUserObject.toIdl();
        ido.userIsAdmin = this.userIsAdmin;
        // Same rule as fromIdl: for a null or empty theme list ido.orgThemes is never assigned
        // here, and null elements are dropped.
        if (!Lists.isNullOrEmpty(this.orgThemes)) {
            ido.orgThemes = new ArrayList<CardOrgThemeModel>();
            for (CardOrgThemeObject object : this.orgThemes) {
                if (object != null) {
                    ido.orgThemes.add(object.toIdl());
                }
            }
        }
        return ido;
    }
}
