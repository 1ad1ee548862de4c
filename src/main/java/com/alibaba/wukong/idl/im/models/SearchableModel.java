/*
 * Holds a group id and two searchability flags, set by decode for field ids 1 to 3.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class SearchableModel
        implements Marshal {


    /**
     * Flags are Integers rather than Booleans, and stay null if decode never receives their ids.
     */
    @FieldId(1)
    public Integer groupIdSearchable; // 是否支持搜索群号
    @FieldId(2)
    public Integer titleSearchable; // 是否支持搜索群名
    @FieldId(3)
    public Long groupId; // 群id

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                groupIdSearchable = (Integer) value;
                break;
            case 2:
                titleSearchable = (Integer) value;
                break;
            case 3:
                groupId = (Long) value;
                break;
        }
    }
}
