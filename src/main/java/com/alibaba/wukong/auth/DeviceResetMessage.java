/*
 * Sync message with a replacement device id in field 1 and text in field 2. decode fills both by
 * field number, and ResetDidHandler passes msg on to kickOut.
 */
package com.alibaba.wukong.auth;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class DeviceResetMessage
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
                deviceId = ((String) value);
                break;
            case 2:
                msg = ((String) value);
                break;
        }
    }

    @FieldId(1)
    public String deviceId;
    @FieldId(2)
    public String msg;

}
