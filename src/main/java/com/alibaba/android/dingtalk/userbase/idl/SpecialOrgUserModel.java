/*
 * Pairs a Long uid with a Boolean groupOrgFlow. decode sets uid for index 1 and the flag for index
 * 2, and ignores other indexes.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SpecialOrgUserModel implements Marshal {

    @FieldId(2)
    public Boolean groupOrgFlow;
    @FieldId(1)
    public Long uid;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.uid = (Long) value;
                return;
            case 2:
                this.groupOrgFlow = (Boolean) value;
                return;
            default:
                return;
        }
    }
}
