/*
 * View object for an organization's card theme: its ids (id, orgId, type), flags for default and
 * active, a themeConfig string map, and media ids for logo and background plus a templates string.
 * fromIdl and toIdl copy the same ten fields in opposite directions, so a field added to one must
 * be added to the other to survive a round trip.
 */
package com.alibaba.android.dingtalk.userbase.model.bizcard;

import com.alibaba.android.dingtalk.userbase.idl.namecard.CardOrgThemeModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Map;

public class CardOrgThemeObject implements Serializable {
    private static final long serialVersionUID = -8822337806039267600L;
    @Expose
    public long id;
    @Expose
    public Map<String, String> themeConfig;
    @Expose
    public boolean defaultTheme;
    @Expose
    public boolean active;
    @Expose
    public long orgId;
    @Expose
    public int type;
    @Expose
    public String color;//背景颜色
    @Expose
    public String logoMediaId;
    @Expose
    public String templates;
    @Expose
    public String bgMediaId;

    /**
     * Returns null for a null model; the numeric and boolean fields go through ConvertVoUtil,
     * while themeConfig is assigned by reference, so the view object and the model share one map.
     */
    public static CardOrgThemeObject fromIdl(CardOrgThemeModel idl) {
        if (idl == null) return null;

        CardOrgThemeObject vo = new CardOrgThemeObject();
        vo.id = ConvertVoUtil.convertLong(idl.id);
        vo.themeConfig = idl.themeConfig;
        vo.defaultTheme = ConvertVoUtil.convertBoolean(idl.defaultTheme);
        vo.active = ConvertVoUtil.convertBoolean(idl.active);
        vo.orgId = ConvertVoUtil.convertLong(idl.orgId);
        vo.type = ConvertVoUtil.convertInteger(idl.type);
        vo.color = idl.color;
        vo.bgMediaId = idl.bgMediaId;
        vo.logoMediaId = idl.logoMediaId;
        vo.templates = idl.templates;
        return vo;
    }

    public CardOrgThemeModel toIdl() {
        CardOrgThemeModel ido = new CardOrgThemeModel();
        ido.id = this.id;
        ido.themeConfig = this.themeConfig;
        ido.defaultTheme = this.defaultTheme;
        ido.active = this.active;
        ido.orgId = this.orgId;
        ido.type = this.type;
        ido.color = this.color;
        ido.bgMediaId = this.bgMediaId;
        ido.logoMediaId = this.logoMediaId;
        ido.templates = this.templates;
        return ido;
    }

}
