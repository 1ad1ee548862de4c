/*
 * Request with org, domain, app key and secret, a state string, a code and an extra string under
 * field numbers 1 to 7. decode assigns each by number and ignores unknown numbers. Field numbers 1
 * to 4 match those of OAuthConfig.
 */
package com.alibaba.wukong.auth;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class ThirdPartyAuthRequest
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
                org = ((String) value);
                break;
            case 2:
                domain = ((String) value);
                break;
            case 3:
                appKey = ((String) value);
                break;
            case 5:
                state = ((String) value);
                break;
            case 6:
                code = ((String) value);
                break;
            case 7:
                extra = ((String) value);
                break;
            // Case 4 is placed last, so leaving the switch without a break has no effect.
            case 4:
                appSecret = ((String) value);
        }
    }

    @FieldId(1)
    public String org;
    @FieldId(2)
    public String domain;
    @FieldId(3)
    public String appKey;
    @FieldId(4)
    public String appSecret;
    @FieldId(5)
    public String state;
    @FieldId(6)
    public String code;
    @FieldId(7)
    public String extra;

}
