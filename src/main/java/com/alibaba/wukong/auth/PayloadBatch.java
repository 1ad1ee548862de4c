/*
 * Wire model for a batch of PayloadItem entries, with sequence, cursor, time-range and finished
 * fields that decode fills from numbered tags.
 */
package com.alibaba.wukong.auth;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class PayloadBatch implements Marshal {
    @FieldId(1)
    public Long batchId;

    @FieldId(2)
    public Long batchSeq;

    @FieldId(4)
    public Long batchCursor;

    @FieldId(5)
    public Boolean finished;

    @FieldId(6)
    public List<PayloadItem> items;

    @FieldId(7)
    public Long startTime;

    @FieldId(8)
    public Long endTime;

    /**
     * timestamp is tag 3 even though it is declared last; decode maps by tag number, not by field
     * order.
     */
    @FieldId(3)
    public Long timestamp;

    @Override
    public final void decode(int tag, Object value) {
        switch(tag){
        case 1:
            this.batchId = (Long)value;
            break;
        case 2:
            this.batchSeq = (Long)value;
            break;
        case 3:
            this.timestamp = (Long)value;
            break;
        case 4:
            this.batchCursor = (Long)value;
            break;
        case 5:
            this.finished = (Boolean)value;
            break;
        case 6:
            this.items = (List<PayloadItem>)value;
            break;
        case 7:
            this.startTime = (Long)value;
            break;
        case 8:
            this.endTime = (Long) value;
            break;
        default:
        }
    }
}
