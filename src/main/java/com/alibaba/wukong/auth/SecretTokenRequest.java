/*
 * Request carrying domain, app key, an extra string and a secret token under field numbers 1 to 4.
 * decode sets the field matching each number and skips unknown ones; a value of another type makes
 * the cast throw ClassCastException.
 */
package com.alibaba.wukong.auth;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SecretTokenRequest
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
                domain = ((String) value);
                break;
            case 2:
                appKey = ((String) value);
                break;
            case 3:
                extra = ((String) value);
                break;
            case 4:
                secretToken = ((String) value);
                break;
        }
    }

    @FieldId(1)
    public String domain;
    @FieldId(2)
    public String appKey;
    @FieldId(3)
    public String extra;
    @FieldId(4)
    public String secretToken;

}
