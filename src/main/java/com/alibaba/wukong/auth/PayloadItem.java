/*
 * Wire model of one typed byte payload: decode stores tag 1 as the Integer type and tag 2 as the
 * raw data bytes, and ignores other tags.
 */
package com.alibaba.wukong.auth;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class PayloadItem implements Marshal {
    @FieldId(1)
    public Integer type;

    @FieldId(2)
    public byte[] data;

    @Override
    public final void decode(int tag, Object value) {
        switch(tag){
        case 1:
            this.type = (Integer)value;
            break;
        case 2:
            this.data = (byte[])value;
            break;
        default:
        }
    }
}
