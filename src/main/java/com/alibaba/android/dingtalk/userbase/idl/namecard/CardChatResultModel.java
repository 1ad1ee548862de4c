/*
 * Holds a single conversation id string, set by decode from field 1; other ids are ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl.namecard;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class CardChatResultModel implements Marshal {
    @FieldId(1)
    public String convId;

    @Override
    public void decode(int fieldId, Object value) {
        // Uses break rather than return, which has the same effect since nothing follows the
        // switch.
        switch (fieldId) {
        case 1:
            convId = (String) value;
            break;
        default:
            break;
        }
    }
}
