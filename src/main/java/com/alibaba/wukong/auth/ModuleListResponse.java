/*
 * Response holding a list of ModuleAuthRequest entries in field 1 and a Long total in field 2;
 * decode ignores other numbers.
 */
package com.alibaba.wukong.auth;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class ModuleListResponse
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
                // The raw List cast checks no element types, so a wrong element type shows up only
                // when an entry is read.
                modules = (List) value;
                break;
            case 2:
                total = (Long) value;
                break;
        }
    }

    @FieldId(1)
    public List<ModuleAuthRequest> modules;
    @FieldId(2)
    public Long total;

}
