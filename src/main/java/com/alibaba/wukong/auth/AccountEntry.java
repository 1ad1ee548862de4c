/*
 * Decoded account record with a numeric type and raw byte content under field numbers 1 and 2.
 * AccountListResponse carries a list of these, and decode ignores any other field number.
 */
package com.alibaba.wukong.auth;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AccountEntry
        implements Marshal
{

    @Override
    public final void decode(int index, Object value)
    {
        switch (index)
        {
            default:
                break;
            case 1:
                type = ((Integer) value);
                break;
            case 2:
                content = ((byte[]) value);
                break;
        }
    }

    @FieldId(1)
    public Integer type;
    @FieldId(2)
    public byte[] content;

}
