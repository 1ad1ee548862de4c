/*
 * Holds an Integer code with a name and a mediaId, set by decode for ids 1 to 3 while other ids
 * are ignored; a Long code value would fail the Integer cast.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class IndustryEntryModel implements Marshal {
    @FieldId(1)
    public Integer code;
    @FieldId(3)
    public String mediaId;
    @FieldId(2)
    public String name;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.code = (Integer) value;
                return;
            case 2:
                this.name = (String) value;
                return;
            case 3:
                this.mediaId = (String) value;
                return;
            default:
                return;
        }
    }
}
