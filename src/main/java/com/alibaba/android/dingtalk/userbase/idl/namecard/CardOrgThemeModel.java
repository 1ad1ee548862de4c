/*
 * Describes one name-card theme: ids, a config map, default and active flags, the owning org, a
 * type, colors, background and logo media ids and template lists. decode routes fifteen field ids
 * to fifteen fields, casting each value to its declared type. Some data is held in two forms: a
 * Long id and a String themeId, two type codes (type and themeType), and templates as one String
 * beside orgTemplates as a list. Nothing here links or reconciles these pairs.
 */
package com.alibaba.android.dingtalk.userbase.idl.namecard;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;
import java.util.Map;

public final class CardOrgThemeModel implements Marshal {
    /**
     * This Long id comes from field 1 and is separate from the String themeId of field 11.
     */
    @FieldId(1)
    public Long id; // 主题ID

    @FieldId(2)
    public Map<String, String> themeConfig; // 主题配置

    @FieldId(3)
    public Boolean defaultTheme; // 默认主题

    /**
     * Holds null, true or false, where null means field 4 was never decoded.
     */
    @FieldId(4)
    public Boolean active; // 是否当前主题

    @FieldId(5)
    public Long orgId; // 公司id

    @FieldId(6)
    public Integer type;

    @FieldId(7)
    public String color; // 颜色

    @FieldId(8)
    public String bgMediaId; // 主题背景图

    @FieldId(9)
    public String logoMediaId; // 主题logo

    /**
     * A single String, unlike orgTemplates and fontColorConfigTemplates, which are lists.
     */
    @FieldId(10)
    public String templates; // 模板

    @FieldId(11)
    public String themeId; // 主题id

    @FieldId(12)
    public Integer themeType; // 主题类型

    @FieldId(13)
    public String fontColorId; // 字体颜色id

    @FieldId(14)
    public List<String> orgTemplates; // 企业模板

    @FieldId(15)
    public List<String> fontColorConfigTemplates; // 字体颜色配置模板

    @Override
    public final void decode(int fieldId, Object value) {
        // The case labels match @FieldId 1 to 15. A new field needs a new case here, or default
        // drops its value.
        switch (fieldId) {
        case 1:
            this.id = (Long) value;
            return;
        case 2:
            // This is an unchecked generic cast. A map with non-String entries passes here and
            // throws ClassCastException only when an entry is read as String.
            this.themeConfig = (Map<String, String>) value;
            return;
        case 3:
            this.defaultTheme = (Boolean) value;
            return;
        case 4:
            this.active = (Boolean) value;
            return;
        case 5:
            this.orgId = (Long) value;
            return;
        case 6:
            this.type = (Integer) value;
            return;
        case 7:
            this.color = (String) value;
            return;
        case 8:
            this.bgMediaId = (String) value;
            return;
        case 9:
            this.logoMediaId = (String) value;
            return;
        case 10:
            this.templates = (String) value;
            return;
        case 11:
            this.themeId = (String) value;
            return;
        case 12:
            this.themeType = (Integer) value;
            return;
        case 13:
            this.fontColorId = (String) value;
            return;
        case 14:
            this.orgTemplates = (List<String>) value;
            // This is an unchecked cast, so list elements are checked only when read as String.
            return;
        case 15:
            this.fontColorConfigTemplates = (List<String>) value;
            return;
        default:
            return;
        }
    }
}
