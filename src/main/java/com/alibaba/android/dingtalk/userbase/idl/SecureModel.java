/*
 * Carries fifteen string fields, each filled by decode from the value whose index matches its
 * @FieldId. Every case casts to String, so a non-string value throws ClassCastException, while
 * null simply clears the field. Ids run from 1 to 15 without gaps, but the fields are declared
 * alphabetically. When adding a field, the annotation and a new switch case must use the same
 * unused number.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SecureModel implements Marshal {

    @FieldId(7)
    public String araAppkey;
    @FieldId(9)
    public String araScene;
    @FieldId(1)
    public String araTimestamp;
    @FieldId(8)
    public String araToken;
    @FieldId(2)
    public String araWua;
    @FieldId(15)
    public String entrance;
    @FieldId(4)
    public String nocaptchaCsessionId;
    @FieldId(5)
    public String nocaptchaSig;
    @FieldId(6)
    public String nocaptchaStatus;
    @FieldId(3)
    public String nocaptchaToken;
    @FieldId(13)
    public String pdmModel;
    @FieldId(12)
    public String pdmTitle;
    @FieldId(14)
    public String pdmUmidToken;
    @FieldId(11)
    public String userAction;
    @FieldId(10)
    public String wirelessUserAction;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                // araTimestamp is kept as a String, not a number, so a Long value for index 1
                // fails the cast.
                this.araTimestamp = (String) value;
                return;
            case 2:
                this.araWua = (String) value;
                return;
            case 3:
                this.nocaptchaToken = (String) value;
                return;
            case 4:
                this.nocaptchaCsessionId = (String) value;
                return;
            case 5:
                this.nocaptchaSig = (String) value;
                return;
            case 6:
                this.nocaptchaStatus = (String) value;
                return;
            case 7:
                this.araAppkey = (String) value;
                return;
            case 8:
                this.araToken = (String) value;
                return;
            case 9:
                this.araScene = (String) value;
                return;
            case 10:
                this.wirelessUserAction = (String) value;
                return;
            case 11:
                this.userAction = (String) value;
                return;
            case 12:
                this.pdmTitle = (String) value;
                return;
            case 13:
                this.pdmModel = (String) value;
                return;
            case 14:
                this.pdmUmidToken = (String) value;
                return;
            case 15:
                this.entrance = (String) value;
                return;
            // Indexes outside 1 to 15 are dropped without error. An annotated field with no
            // matching case here would never be set.
            default:
                return;
        }
    }
}
