/*
 * Carries a type, a message, a version and a url, set field by field through decode using the
 * @FieldId numbers 1 to 4.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class RedDotModel implements Marshal {

    @FieldId(2)
    public String message;
    @FieldId(1)
    public Long type;
    @FieldId(4)
    public String url;
    @FieldId(3)
    public Long version;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                // type and version are Long, not Integer. Passing a boxed Integer for index 1 or 3
                // throws ClassCastException.
                this.type = (Long) value;
                return;
            case 2:
                this.message = (String) value;
                return;
            case 3:
                this.version = (Long) value;
                return;
            case 4:
                this.url = (String) value;
                return;
            default:
                return;
        }
    }
}
