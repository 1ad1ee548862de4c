/*
 * Holds three Strings, retCode, retMsg and profileExt, set by decode from field ids 1 to 3; other
 * ids are ignored because the switch has no matching case.
 */
package com.alibaba.android.dingtalk.userbase.idl.ownness;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class OwnnessClearResModel implements Marshal {
    @FieldId(value = 1)
    public String retCode;

    @FieldId(value = 2)
    public String retMsg;

    @FieldId(value = 3)
    public String profileExt;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.retCode = (String)value;
                break;
            case 2:
                this.retMsg = (String)value;
                break;
            case 3:
                this.profileExt = (String)value;
                break;
        }
    }
}
