/*
 * Holds five nullable Boolean settings that decode fills one at a time, mapping numeric field ids
 * 1 to 5 onto the annotated fields.
 */
package com.alibaba.android.dingtalk.userbase.idl.namecard;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CardSettingModel implements Marshal {

    /**
     * Each Boolean is boxed, so a field that was never sent stays null rather than false, and
     * callers must check for null before unboxing.
     */
    @FieldId(value = 1)
    public Boolean   mobileVisiableForStranger;


    @FieldId(value = 2)
    public Boolean   orgVisiableForStranger;


    @FieldId(value = 3)
    public Boolean   titleVisiableForStranger;


    @FieldId(value = 4)
    public Boolean   emailVisiableForStranger;


    @FieldId(value = 5)
    public Boolean   addressVisiableForStranger;

    @Override
    public final void decode(int fieldId, Object value) {
        // Ids outside 1 to 5 match no case and are dropped silently, while a non-Boolean value for
        // a known id throws ClassCastException.
        switch (fieldId) {
        case 1:
            this.mobileVisiableForStranger = (Boolean) value;
            break;
        case 2:
            this.orgVisiableForStranger = (Boolean) value;
            break;
        case 3:
            this.titleVisiableForStranger = (Boolean) value;
            break;
        case 4:
            this.emailVisiableForStranger = (Boolean) value;
            break;
        case 5:
            this.addressVisiableForStranger = (Boolean) value;
            break;
        }
    }
}
