/*
 * Wraps a single Integer status decoded from id 1; any other id is ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class FriendBizCardSendResultModel implements Marshal {
    @FieldId(1)
    public Integer status;

    /**
     * status stays null if id 1 never arrives, so unboxing it without a check throws
     * NullPointerException.
     */
    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.status = (Integer) value;
                return;
            default:
                return;
        }
    }
}
