/*
 * Holds the title, coverUrl and jumpUrl strings used as field 3 of RecommendRecordModel. decode
 * sets them from fields 1 to 3, and each stays null until its field arrives.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class RecordH5InfoModel implements Marshal {

    @FieldId(1)
    public String title;

    @FieldId(2)
    public String coverUrl;

    @FieldId(3)
    public String jumpUrl;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                title = (String) value;
                break;
            case 2:
                coverUrl = (String) value;
                break;
            case 3:
                jumpUrl = (String) value;
                break;
            default:
                break;
        }
    }
}
