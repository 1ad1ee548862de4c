/*
 * Summarises one selectable entry with a type, a unique key, an icon, a status text and an emoji
 * key, set by decode from field ids 1 to 5. OwnnessBriefResModel returns a list of these entries.
 */
package com.alibaba.android.dingtalk.userbase.idl.ownness;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class OwnnessBriefModel implements Marshal {

    @FieldId(value = 1)
    public Integer type;    // 类型
    @FieldId(value = 2)
    public String uniqueKey;     // 状态Code
    @FieldId(value = 3)
    public String icon;       // 状态Icon

    @FieldId(value = 4)
    public String status;       // 状态文字描述

    @FieldId(value = 5)
    public String emojiKey;     // emoji表情Key

    @Override
    public void decode(int fieldId, Object value) {
        // Unknown ids fall to the empty default, a null value clears the matching field, and a
        // mistyped value throws ClassCastException.
        switch (fieldId) {
            case 1:
                this.type = (Integer) value;
                break;
            case 2:
                this.uniqueKey = (String) value;
                break;
            case 3:
                this.icon = (String) value;
                break;
            case 4:
                this.status = (String) value;
                break;
            case 5:
                this.emojiKey = (String) value;
                break;

            default:
                break;
        }
    }

}
