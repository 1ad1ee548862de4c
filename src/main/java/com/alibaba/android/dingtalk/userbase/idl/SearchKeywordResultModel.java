/*
 * Pairs a Long uid with a mobile string. decode fills uid for index 1 and mobile for index 2, and
 * ignores any other index.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SearchKeywordResultModel implements Marshal {

    @FieldId(2)
    public String mobile;
    @FieldId(1)
    public Long uid;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.uid = (Long) value;
                return;
            case 2:
                this.mobile = (String) value;
                return;
            default:
                return;
        }
    }
}
