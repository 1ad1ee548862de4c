/*
 * Token response with access and refresh tokens, expiry, scope, open id, a temporary token and a
 * message under field numbers 1 to 7. decode sets each field by number and ignores others. Every
 * field is boxed, so an absent one stays null, and unboxing it, such as expireTime into a long,
 * throws NullPointerException.
 */
package com.alibaba.wukong.auth;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class TokenResponse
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
                accessToken = ((String) value);
                break;
            case 2:
                refreshToken = ((String) value);
                break;
            case 3:
                expireTime = ((Long) value);
                break;
            case 4:
                scope = ((String) value);
                break;
            case 5:
                openId = ((Long) value);
                break;
            case 6:
                tempToken = ((String) value);
                break;
            case 7:
                message = ((String) value);
                break;
        }
    }

    @FieldId(1)
    public String accessToken;
    @FieldId(2)
    public String refreshToken;
    @FieldId(3)
    public Long expireTime;
    @FieldId(4)
    public String scope;
    @FieldId(5)
    public Long openId;
    @FieldId(6)
    public String tempToken;
    @FieldId(7)
    public String message;

}
