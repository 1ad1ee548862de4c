/*
 * Response wrapping the account list in field 1. decode stores the raw List as given, so element
 * types are not checked until entries are read.
 */
package com.alibaba.wukong.auth;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class AccountListResponse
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
                accounts = ((List) value);
                break;
        }
    }

    @FieldId(1)
    public List<AccountEntry> accounts;

}
