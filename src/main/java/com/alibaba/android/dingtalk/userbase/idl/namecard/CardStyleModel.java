/*
 * Holds a theme String, a String-to-String themeConfig map, an orgThemeId and a canChange flag,
 * all set by decode from field ids 1 to 4.
 */
package com.alibaba.android.dingtalk.userbase.idl.namecard;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class CardStyleModel implements Marshal {

    @FieldId(value = 1)
    public String              theme;


    @FieldId(value = 2)
    public Map<String, String> themeConfig;


    @FieldId(value = 3)
    public String              orgThemeId;

    @FieldId(value = 4)
    public Boolean canChange;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.theme = (String) value;
                break;
            case 2:
                // The Map cast is unchecked, so keys and values are not verified as Strings until
                // they are used.
                this.themeConfig = (Map<String, String>) value;
                break;
            case 3:
                this.orgThemeId = (String) value;
                break;
            case 4:
                this.canChange = (Boolean)value;
            default:
                break;
        }
    }
}
