/*
 * A minimal conversation record that decode fills from field ids 1 to 5 and that exposes id, title
 * and extension through the IConversionModel getters. The class and decode are not final, so
 * subclasses may override decode.
 */
package com.alibaba.wukong.idl.im.models;

import com.alibaba.wukong.im.IConversionModel;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public class SimpleConversationModel implements IConversionModel, Marshal {

    @FieldId(1)
    public String conversationId;
    @FieldId(2)
    public String title;
    @FieldId(3)
    public String mediaId;
    /**
     * Primitive long, so it stays 0 when field 4 is never decoded.
     */
    @FieldId(4)
    public long tag;
    @FieldId(5)
    public Map<String, String> extension;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conversationId = (String) value;
                break;
            case 2:
                title = (String) value;
                break;
            case 3:
                mediaId = (String) value;
                break;
            case 4:
                // Unboxes the Long, so a null value here throws NullPointerException, unlike the
                // boxed fields.
                tag = (Long) value;
                break;
            case 5:
                extension = (Map<String, String>) value;
                break;
        }
    }

    @Override
    public Map<String, String> getExtensition() {
        return extension;
    }

    @Override
    public String getCid() {
        return conversationId;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
