/*
 * Holds a type, remaining, total and used amounts as Long, a timestamp, a title, a description, a
 * version and a nested DetailQuotaModel. decode assigns one field per call, choosing it by the
 * @FieldId index 1 to 10. Ids are matched by number, so the alphabetical declaration order does
 * not matter.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class QuotaModel implements Marshal {

    @FieldId(7)
    public String desc;
    @FieldId(10)
    public DetailQuotaModel detailQuotaModel;
    @FieldId(5)
    public Integer modelTypeInTopic;
    @FieldId(2)
    public Long remain;
    @FieldId(4)
    public Long timeStamp;
    @FieldId(6)
    public String title;
    @FieldId(3)
    public Long total;
    @FieldId(1)
    public Integer type;
    @FieldId(8)
    public Long used;
    @FieldId(9)
    public Integer version;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.type = (Integer) value;
                return;
            case 2:
                // Indexes 2, 3, 4 and 8 must arrive as Long. A boxed Integer here throws
                // ClassCastException rather than widening.
                this.remain = (Long) value;
                return;
            case 3:
                this.total = (Long) value;
                return;
            case 4:
                this.timeStamp = (Long) value;
                return;
            case 5:
                this.modelTypeInTopic = (Integer) value;
                return;
            case 6:
                this.title = (String) value;
                return;
            case 7:
                this.desc = (String) value;
                return;
            case 8:
                this.used = (Long) value;
                return;
            case 9:
                this.version = (Integer) value;
                return;
            case 10:
                // The nested model is stored as the object passed in. No copy is made here.
                this.detailQuotaModel = (DetailQuotaModel) value;
                return;
            default:
                return;
        }
    }
}
