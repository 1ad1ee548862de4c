/*
 * Bundles a list of ConversationModel items with a CategoryModel list and a hasMore flag, each
 * assigned by decode at index 1, 2 or 3.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class ConversationExtModel implements Marshal {
    @FieldId(1)
    public List<ConversationModel> conversations;

    @FieldId(2)
    public List<CategoryModel> categories;

    /**
     * This boxed Boolean stays null if index 3 is never decoded, and unboxing it then throws
     * NullPointerException.
     */
    @FieldId(3)
    public Boolean hasMore;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                conversations = (java.util.List<com.alibaba.wukong.idl.im.models.ConversationModel>) value;
                break;
            case 2:
                categories = (java.util.List<com.alibaba.wukong.idl.im.models.CategoryModel>) value;
                break;
            case 3:
                hasMore = (java.lang.Boolean) value;
                break;
            default:
                break;
        }
    }

}
