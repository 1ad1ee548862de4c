/*
 * Decoded record with an integer type, raw bytes and a text label under field numbers 1 to 3;
 * decode sets the field that matches each number.
 */
package com.alibaba.wukong.auth;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class AccountDataEntry
        implements Marshal
{

    @Override
    public final void decode(int index, Object value)
    {
        // Unknown numbers fall to default and are skipped; a value of the wrong type makes the
        // cast throw ClassCastException.
        switch (index)
        {
            default:
                break;
            case 1:
                type = (Integer) value;
                break;
            case 2:
                content = ((byte[]) value);
                break;
            case 3:
                label = ((String) value);
                break;
        }
    }

    @FieldId(1)
    public Integer type;
    @FieldId(2)
    public byte[] content;
    @FieldId(3)
    public String label;

}
