/*
 * Carries an on/off flag, a title, a description and a url. decode copies each incoming value into
 * the field whose @FieldId matches the index.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class PromotionModel implements Marshal {

    @FieldId(3)
    public String desc;
    @FieldId(1)
    public Boolean isOpen;
    @FieldId(2)
    public String title;
    @FieldId(4)
    public String url;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                // A value that is not a Boolean throws ClassCastException here. A null value is
                // accepted and clears the flag.
                this.isOpen = (Boolean) value;
                return;
            case 2:
                this.title = (String) value;
                return;
            case 3:
                this.desc = (String) value;
                return;
            case 4:
                this.url = (String) value;
                return;
            default:
                return;
        }
    }
}
