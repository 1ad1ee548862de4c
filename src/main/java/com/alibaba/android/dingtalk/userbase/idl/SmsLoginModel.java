/*
 * Carries an IdentifyModel, an smsToken string, a Boolean takeBack and a Long historyId. decode
 * stores each one by its @FieldId index 1 to 4.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SmsLoginModel implements Marshal {

    @FieldId(4)
    public Long historyId;
    @FieldId(1)
    public IdentifyModel identify;
    @FieldId(2)
    public String smsToken;
    @FieldId(3)
    public Boolean takeBack;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                // The nested IdentifyModel is stored as the object passed in. No copy is made
                // here.
                this.identify = (IdentifyModel) value;
                return;
            case 2:
                this.smsToken = (String) value;
                return;
            case 3:
                this.takeBack = (Boolean) value;
                return;
            case 4:
                this.historyId = (Long) value;
                return;
            default:
                return;
        }
    }
}
