/*
 * Holds one extension entry of an attachment: a content string plus a template id and its data
 * strings, filled field by field through decode.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.io.Serializable;
import java.util.List;

public final class AttachmentExtensionModel implements Marshal, Serializable {
    @FieldId(1)
    public String content;

    @FieldId(2)
    public String templateId;

    @FieldId(3)
    public List<String> templateData;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                content = (java.lang.String) value;
                break;
            case 2:
                templateId = (java.lang.String) value;
                break;
            case 3:
                // The List cast is unchecked, so a list holding non-String elements is stored here
                // and fails only when an element is read as a String.
                templateData = (java.util.List<java.lang.String>) value;
                break;
            default:
                break;
        }
    }

}
