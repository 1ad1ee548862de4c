/*
 * Holds an orgId, a single role and a roles list under ids 1 to 3, set by decode. roles is
 * assigned by a raw List cast, so non-Integer elements only fail when read.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class PartyUserRoleModel implements Marshal {
    @FieldId(1)
    public Long orgId;

    @FieldId(2)
    public Integer role;

    @FieldId(3)
    public List<Integer> roles;


    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.orgId = (Long) value;
                return;
            case 2:
                this.role = (Integer) value;
                return;
            case 3:
                this.roles = (List) value;
                return;
            default:
                return;
        }
    }
}
