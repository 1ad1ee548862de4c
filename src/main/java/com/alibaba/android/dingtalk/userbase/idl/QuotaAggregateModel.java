/*
 * Groups a list of QuotaModel entries with an Integer highestOrgLevel. decode stores each value by
 * its @FieldId index and ignores any other index.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class QuotaAggregateModel implements Marshal {

    @FieldId(2)
    public Integer highestOrgLevel;
    @FieldId(1)
    public List<QuotaModel> quotaModelList;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                // This raw cast does not check that the elements are QuotaModel. A wrong element
                // type fails only when it is later read as one.
                this.quotaModelList = (List) value;
                return;
            case 2:
                this.highestOrgLevel = (Integer) value;
                return;
            default:
                return;
        }
    }
}
