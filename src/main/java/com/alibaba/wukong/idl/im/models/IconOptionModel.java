/*
 * Describes a group icon choice: a type plus nested automatic and custom icon models, assigned by
 * decode from field ids 1 to 3.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class IconOptionModel
        implements Marshal {


    @FieldId(1)
    public Integer type; // 图标类型
    @FieldId(2)
    public AutomaticIconModel automaticIcon; // 自动图标
    @FieldId(3)
    public CustomIconModel customIcon; // 自定义图标

    @Override
    public final void decode(int fieldId, Object value) {
        // decode does not check type against which icon model is set.
        switch (fieldId) {
            case 1:
                type = (Integer) value;
                break;
            case 2:
                automaticIcon = (AutomaticIconModel) value;
                break;
            case 3:
                customIcon = (CustomIconModel) value;
                break;
        }
    }
}
