/*
 * Text message content: plain text plus a template id and a list of template strings, each set by
 * decode for field ids 1 to 3.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class TextContentModel
        implements Marshal {


    @FieldId(1)
    public String text; // 文本内容
    @FieldId(2)
    public String templateId; // 消息模版ID
    @FieldId(3)
    public List<String> templateData; // 消息模版数据

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                text = (String) value;
                break;
            case 2:
                templateId = (String) value;
                break;
            case 3:
                // Unchecked cast; list element types are not checked until the strings are read.
                templateData = (List<String>) value;
                break;
        }
    }
}
