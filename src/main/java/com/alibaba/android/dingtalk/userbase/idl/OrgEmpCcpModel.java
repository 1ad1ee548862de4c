/*
 * Holds two Boolean flags, isCcp under id 1 and isAuth under id 2, set by decode and embedded in
 * OrgEmployeeExtensionModel under id 24; other ids are ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgEmpCcpModel implements Marshal {
    @FieldId(2)
    public Boolean isAuth;
    @FieldId(1)
    public Boolean isCcp;

    @Override // com.selrovel.idl.Marshal
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.isCcp = (Boolean) value;
                return;
            case 2:
                this.isAuth = (Boolean) value;
                return;
            default:
                return;
        }
    }
}
