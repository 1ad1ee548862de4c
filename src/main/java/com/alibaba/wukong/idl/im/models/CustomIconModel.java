/*
 * Holds a custom icon's media id, which decode sets when given field id 1; any other field id is
 * silently ignored.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CustomIconModel
        implements Marshal {


    @FieldId(1)
    public String customIconMediaId; // 图标的mediaId

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                customIconMediaId = (String) value;
                break;
        }
    }
}
