/*
 * Holds an automatic icon's media id and a Long tag, set by decode from index 1 or 2.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AutomaticIconModel implements Marshal {
    @FieldId(1)
    public String automaticIconMediaId;

    @FieldId(2)
    public Long   automaticIconTag;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                automaticIconMediaId = (java.lang.String) value;
                break;
            case 2:
                // A value that is not a Long, such as an Integer, throws ClassCastException here,
                // since the cast does not widen boxed numbers.
                automaticIconTag = (java.lang.Long) value;
                break;
            default:
                break;
        }
    }

}
