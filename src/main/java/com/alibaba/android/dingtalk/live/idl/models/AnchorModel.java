/*
 * Holds a single Long id, which decode sets for field id 1 and leaves alone for any other field
 * id.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 主播信息
 */
public final class AnchorModel implements Marshal {

    @FieldId(1)
    public Long id;


    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                // A value that is not a Long throws ClassCastException, and a null value clears
                // the id.
                id = (Long) value;
                return;
            default:
                return;
        }
    }
}
