/*
 * Holds an Integer type, a keyword, a Long nextCursor and a list of SearchRecord items. decode
 * fills each one by its @FieldId index 1 to 4.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class SearchResult implements Marshal {

    @FieldId(4)
    public List<SearchRecord> items;
    @FieldId(2)
    public String keyword;
    @FieldId(3)
    public Long nextCursor;
    @FieldId(1)
    public Integer type;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.type = (Integer) value;
                return;
            case 2:
                this.keyword = (String) value;
                return;
            case 3:
                this.nextCursor = (Long) value;
                return;
            case 4:
                // This raw List cast does not verify that the elements are SearchRecord when they
                // are stored.
                this.items = (List) value;
                return;
            default:
                return;
        }
    }
}
