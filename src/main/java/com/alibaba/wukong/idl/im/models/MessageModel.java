/*
 * Wraps a single BaseMessageModel, set by decode for field id 1; other field ids are ignored and
 * the field stays null.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class MessageModel
        implements Marshal {


    @FieldId(1)
    public BaseMessageModel baseMessage; // 内容数据

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                baseMessage = (BaseMessageModel) value;
                break;
        }
    }
}
