/*
 * Wire model grouping a PayloadBatch, a SyncVersion and a SyncCounter under tags 1 to 3; decode
 * casts each value to its field type and ignores other tags.
 */
package com.alibaba.wukong.auth;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SyncBundle implements Marshal {
    @FieldId(1)
    public PayloadBatch syncInfo;

    @FieldId(2)
    public SyncVersion syncVersion;

    @FieldId(3)
    public SyncCounter syncCounter;

    @Override
    public final void decode(int tag, Object value) {
        switch(tag){
        case 1:
            this.syncInfo = (PayloadBatch)value;
            break;
        case 2:
            this.syncVersion = (SyncVersion)value;
            break;
        case 3:
            this.syncCounter = (SyncCounter)value;
            break;
        default:
        }
    }
}
