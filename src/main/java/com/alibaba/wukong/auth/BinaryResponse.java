/*
 * Decoded response carrying a byte payload in field 1 and an integer code in field 4. decode
 * routes values by field number and ignores all other numbers.
 */
package com.alibaba.wukong.auth;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class BinaryResponse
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
                payload = ((byte[]) value);
                break;
            case 4:
                code = ((Integer) value);
        }
    }

    @FieldId(1)
    public byte[] payload;
    @FieldId(4)
    public Integer code;

}
