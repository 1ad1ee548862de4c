/*
 * Wraps a list of PartyUserRoleModel under id 1. decode assigns it by a raw List cast and ignores
 * every other id.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class PartyUserRoleResultModel implements Marshal {
    @FieldId(1)
    public List<PartyUserRoleModel> data;


    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.data = (List) value;
                return;
            default:
                return;
        }
    }
}
