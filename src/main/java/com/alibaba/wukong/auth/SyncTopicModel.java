/*
 * Wire form of one sync topic cursor, which AuthExtension builds from SyncInfo for the encoded
 * sync context.
 */
package com.alibaba.wukong.auth;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SyncTopicModel implements Marshal {
    @FieldId(1)
    public Long maxSeq;

    @FieldId(3)
    public Long minSeq;

    /**
     * The tags are interleaved: maxSeq is 1, seqCursor 2, minSeq 3, timestamp 4 and tag 5, and
     * decode must follow the same numbers.
     */
    @FieldId(2)
    public Long seqCursor;

    @FieldId(5)
    public String tag;

    @FieldId(4)
    public Long timestamp;

    @Override
    public final void decode(int tag, Object value) {
        switch(tag){
        case 1:
            this.maxSeq = (Long)value;
            break;
        case 2:
            this.seqCursor = (Long)value;
            break;
        case 3:
            this.minSeq = (Long)value;
            break;
        case 4:
            this.timestamp = (Long)value;
            break;
        case 5:
            // this.tag is the field; the bare tag is the switch parameter.
            this.tag = (String)value;
            break;
        default:
            break;
        }
    }
}
