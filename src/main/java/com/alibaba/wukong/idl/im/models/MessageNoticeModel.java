/*
 * Notice about one message: conversation id, message id, extension map and recall status, set by
 * decode for field ids 1 to 4.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class MessageNoticeModel
        implements Marshal {


    @FieldId(1)
    public String conversationId; // 会话id
    @FieldId(2)
    public Long messageId; // 消息id
    @FieldId(3)
    public Map<String, String> extension; // 扩展信息
    @FieldId(4)
    public Integer recallStatus; // 撤回状态

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                conversationId = (String) value;
                break;
            case 2:
                messageId = (Long) value;
                break;
            case 3:
                // Unchecked cast: the map's key and value types are not verified here, so a wrong
                // element type surfaces only when read.
                extension = (Map<String, String>) value;
                break;
            case 4:
                recallStatus = (Integer) value;
                break;
        }
    }
}
