/*
 * Holds an IdentifyModel, a mailToken string and a Long historyId, set by decode for ids 1 to 3.
 * The identify value must already be an IdentifyModel, since decode only casts.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class MailLoginModel implements Marshal {
    @FieldId(3)
    public Long historyId;
    @FieldId(1)
    public IdentifyModel identify;
    @FieldId(2)
    public String mailToken;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.identify = (IdentifyModel) value;
                return;
            case 2:
                this.mailToken = (String) value;
                return;
            case 3:
                this.historyId = (Long) value;
                return;
            default:
                return;
        }
    }
}
