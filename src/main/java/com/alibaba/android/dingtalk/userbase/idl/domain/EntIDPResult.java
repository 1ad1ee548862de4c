/*
 * Result of an identity-provider request: a mobile number, a nested EntRealmModelsResult, a realm
 * access code and a state code, each set by decode from its field id. The class is not final, so a
 * subclass may override decode.
 */
package com.alibaba.android.dingtalk.userbase.idl.domain;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class EntIDPResult implements Marshal {
    @FieldId(1)
    public String mobile;
    @FieldId(2)
    public EntRealmModelsResult entRealmModelsResult;
    @FieldId(3)
    public String realmAccessCode;
    @FieldId(4)
    public String state_code;

    @Override
    public void decode(int fieldId, Object value) {
        // The default label has no statement, so an unmatched id falls out of the switch and is
        // ignored. This ends the method just as the return in the other cases does.
        switch (fieldId) {
            case 1:
                this.mobile = (String) value;
                return;
            case 2:
                this.entRealmModelsResult = (EntRealmModelsResult) value;
                return;
            case 3:
                this.realmAccessCode = (String) value;
                return;
            case 4:
                this.state_code = (String) value;
                return;
            default:
        }
    }
}
