/*
 * Describes one conversation category by id, title, creation time and modification time, filled
 * through decode; ConversationExtModel carries a list of these.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CategoryModel implements Marshal {
    @FieldId(1)
    public Long id;

    @FieldId(2)
    public String title;

    @FieldId(3)
    public Long createdAt;

    @FieldId(4)
    public Long modifyedAt;

    @Override
    public final void decode(int idx, Object value) {
        // Cases 1 to 4 follow the @FieldId numbers; every field is a boxed Long or String, so
        // fields never decoded stay null.
        switch (idx) {
            case 1:
                id = (java.lang.Long) value;
                break;
            case 2:
                title = (java.lang.String) value;
                break;
            case 3:
                createdAt = (java.lang.Long) value;
                break;
            case 4:
                modifyedAt = (java.lang.Long) value;
                break;
            default:
                break;
        }
    }

}
