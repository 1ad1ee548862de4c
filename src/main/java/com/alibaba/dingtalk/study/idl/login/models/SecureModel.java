/*
 * Bundles sixteen String fields of security data that qrcodeLoginForLwp in QrcodeIService takes
 * along with the credentials. Among them are the nocaptcha token, session id, signature and
 * status, and several user-action strings. decode sets one field per call from the index and value
 * it is given.
 */
package com.alibaba.dingtalk.study.idl.login.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SecureModel implements Marshal {

    @FieldId(value = 1)
    public String araTimestamp;
    @FieldId(value = 2)
    public String araWua;
    @FieldId(value = 3)
    public String nocaptchaToken;
    @FieldId(value = 4)
    public String nocaptchaCsessionId;
    @FieldId(value = 5)
    public String nocaptchaSig;
    @FieldId(value = 6)
    public String nocaptchaStatus;
    @FieldId(value = 7)
    public String araAppkey;
    @FieldId(value = 8)
    public String araToken;
    @FieldId(value = 9)
    public String araScene;
    @FieldId(value = 10)
    public String wirelessUserAction;
    @FieldId(value = 11)
    public String userAction;
    @FieldId(12)
    public String pdmTitle;
    @FieldId(13)
    public String pdmModel;
    @FieldId(14)
    public String pdmUmidToken;
    @FieldId(15)
    public String entrance;
    @FieldId(16)
    public String utDid;


    @Override
    public final void decode(int idx, final Object val) {
        // Every field is a String, so each case casts to String. A non-String value for any index
        // throws ClassCastException, while null is accepted and clears the field.
        switch (idx) {
            case 1:
                this.araTimestamp = (String) val;
                break;

            case 2:
                this.araWua = (String) val;
                break;

            case 3:
                this.nocaptchaToken = (String) val;
                break;

            case 4:
                this.nocaptchaCsessionId = (String) val;
                break;

            case 5:
                this.nocaptchaSig = (String) val;
                break;
            case 6:
                this.nocaptchaStatus = (String) val;
                break;
            case 7:
                this.araAppkey = (String) val;
                break;
            case 8:
                this.araToken = (String) val;
                break;
            case 9:
                this.araScene = (String) val;
                break;
            case 10:
                this.wirelessUserAction = (String) val;
                break;
            case 11:
                this.userAction = (String) val;
                break;
            // Cases 12 to 14 fill the pdm fields, and 15 and 16 fill entrance and utDid. Any index
            // above 16 or below 1 is ignored.
            case 12:
                this.pdmTitle = (String) val;
                break;
            case 13:
                this.pdmModel = (String) val;
                break;
            case 14:
                this.pdmUmidToken = (String) val;
                break;
            case 15:
                this.entrance = (String) val;
                break;
            case 16:
                this.utDid = (String) val;
                break;
        }
    }
}
