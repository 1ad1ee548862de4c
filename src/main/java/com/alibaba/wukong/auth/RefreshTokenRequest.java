/*
 * Request built from a refresh token, an app key, an optional extra string and a forceRefresh
 * flag, decoded by field numbers 1 to 4. Equality and hashing compare only the three string
 * fields, so two requests that differ only in forceRefresh count as the same, for example as map
 * keys.
 */
package com.alibaba.wukong.auth;

import android.text.TextUtils;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class RefreshTokenRequest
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
                refreshToken = ((String) value);
                break;
            case 2:
                appKey = ((String) value);
                break;
            case 3:
                extra = ((String) value);
               break;
            case 4:
                forceRefresh = ((Boolean) value);
                break;
        }
    }

    @Override
    public final boolean equals(Object object)
    {
        // instanceof already rejects null. The class is final, so instanceof cannot admit a
        // subclass with a different equals.
        if(null == object || !(object instanceof RefreshTokenRequest))
        {
            return false;
        } else

        if(object == this)
        {
            return true;
        } else
        {
            RefreshTokenRequest refreshtokenrequest = (RefreshTokenRequest)object;
            // TextUtils.equals treats two nulls as equal, which matches hashCode mapping null to
            // 0.
            return TextUtils.equals(refreshToken, refreshtokenrequest.refreshToken) && TextUtils.equals(appKey, refreshtokenrequest.appKey) && TextUtils.equals(extra, refreshtokenrequest.extra);
        }
    }

    @Override
    public final int hashCode()
    {
        // Uses the same three fields as equals. With all three null the result is 0. With only
        // appKey set to "a", the result goes 0, then 97, then 31*97 = 3007.
        int result = refreshToken == null ? 0 : refreshToken.hashCode();
        result = 31 * result + (appKey == null ? 0 : appKey.hashCode());
        result = 31 * result + (extra == null ? 0 : extra.hashCode());
        return result;
    }

    @FieldId(1)
    public String refreshToken;
    @FieldId(2)
    public String appKey;
    @FieldId(3)
    public String extra;
    @FieldId(4)
    public Boolean forceRefresh;

}
