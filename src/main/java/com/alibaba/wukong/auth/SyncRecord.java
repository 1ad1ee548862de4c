/*
 * Wire model of one sync record with sequence bounds, a cursor, a timestamp and a name/value pair;
 * decode assigns tags 1 to 6 to their fields.
 */
package com.alibaba.wukong.auth;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SyncRecord implements Marshal {
    @FieldId(1)
    public Long maxSeq;

    @FieldId(2)
    public Long minSeq;

    @FieldId(4)
    public Long seqCursor;

    @FieldId(5)
    public String name;

    @FieldId(6)
    public String value;

    /**
     * timestamp is tag 3 and seqCursor is tag 4, so the declaration order differs from the tag
     * order.
     */
    @FieldId(3)
    public Long timestamp;

    @Override
    public final void decode(int tag, Object value) {
        switch(tag){
        case 1:
            this.maxSeq = (Long)value;
            break;
        case 2:
            this.minSeq = (Long)value;
            break;
        case 3:
            this.timestamp = (Long)value;
            break;
        case 4:
            this.seqCursor = (Long)value;
            break;
        case 5:
            this.name = (String)value;
            break;
        case 6:
            // Inside decode, value is the parameter, so this.value is needed to reach the field.
            this.value = (String)value;
            break;
        default:
        }
    }
}
