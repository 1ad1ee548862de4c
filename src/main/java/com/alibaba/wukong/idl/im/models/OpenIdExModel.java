/*
 * Holds a user openId, a Long tag and an extTag string, set by decode per field id.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OpenIdExModel
        implements Marshal {


    /**
     * Declared first but has field id 3, matching case 3 of decode; declaration order does not
     * matter there.
     */
    @FieldId(3)
    public String extTag; // 指定额外信息
    @FieldId(1)
    public Long openId; // 用户openId
    @FieldId(2)
    public Long tag; // 标记

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                openId = (Long) value;
                break;
            case 2:
                tag = (Long) value;
                break;
            case 3:
                extTag = (String) value;
                break;
        }
    }
}
