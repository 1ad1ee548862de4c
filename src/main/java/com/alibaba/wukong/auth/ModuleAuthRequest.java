/*
 * Request record with channel, open id, module name, key, nonce, version and timestamp under field
 * numbers 1 to 7. decode casts each incoming value to the field's boxed type and ignores unknown
 * numbers; ModuleListResponse holds a list of these.
 */
package com.alibaba.wukong.auth;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ModuleAuthRequest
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
                channel = ((String) value);
                break;
            case 2:
                // The value must already be a Long; an Integer here makes the cast throw
                // ClassCastException instead of widening.
                openId = ((Long) value);
                break;
            case 3:
                moduleName = ((String) value);
                break;
            case 4:
                key = ((String) value);
                break;
            case 5:
                nonce = ((String) value);
                break;
            case 6:
                version = ((Integer) value);
                break;
            case 7:
                timestamp = ((Long) value);
                break;
        }
    }

    @FieldId(1)
    public String channel;
    @FieldId(2)
    public Long openId;
    @FieldId(3)
    public String moduleName;
    @FieldId(4)
    public String key;
    @FieldId(5)
    public String nonce;
    @FieldId(6)
    public Integer version;
    @FieldId(7)
    public Long timestamp;

}
