/*
 * Holds a compact view of a conversation in 13 fields such as id, type, title, owner and limits.
 * decode sets these fields, and the three IConversionModel getters read them. Unlike
 * ConversationModel, it keeps the fields directly, so a getter returns null only when its own
 * field is unset, never because a wrapper is missing.
 */
package com.alibaba.wukong.idl.im.models;

import com.alibaba.wukong.im.IConversionModel;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class CommonConversationModel implements IConversionModel, Marshal {
    //会话id
    @FieldId(1)
    public String  conversationId;

    //会话类型
    @FieldId(2)
    public Integer type;

    //会话成员数
    @FieldId(3)
    public Integer memberCount;

    //会话名称
    @FieldId(4)
    public String  title;

    //icon
    @FieldId(5)
    public String  icon;

    /**
     * Field numbering differs from BaseConversationModel: tag is 6 here but 10 there, and
     * extension is 7 here but 6 there, so indexes cannot be reused between the two.
     */
    @FieldId(6)
    public Long    tag;

    //扩展
    @FieldId(7)
    public Map<String, String> extension;

    @FieldId(8)
    public Integer authority;

    @FieldId(9)
    public Long    ownerId;

    @FieldId(10)
    public Integer memberLimit;

    @FieldId(11)
    public Integer superGroup;

    @FieldId(12)
    public Long    createdAt;

    @FieldId(13)
    public Integer active;
    
    @Override
    public final void decode(int idx, Object value) {
        // A value whose type does not match the field's cast, such as a Long at index 3, throws
        // ClassCastException before the field is assigned.
        switch (idx) {
            case 1:
                conversationId = (java.lang.String) value;
                break;
            case 2:
                type = (java.lang.Integer) value;
                break;
            case 3:
                memberCount = (java.lang.Integer) value;
                break;
            case 4:
                title = (java.lang.String) value;
                break;
            case 5:
                icon = (java.lang.String) value;
                break;
            case 6:
                tag = (java.lang.Long) value;
                break;
            case 7:
                extension = (java.util.Map<java.lang.String, java.lang.String>) value;
                break;
            case 8:
                authority = (java.lang.Integer) value;
                break;
            case 9:
                ownerId = (java.lang.Long) value;
                break;
            case 10:
                memberLimit = (java.lang.Integer) value;
                break;
            case 11:
                superGroup = (java.lang.Integer) value;
                break;
            case 12:
                createdAt = (java.lang.Long) value;
                break;
            case 13:
                active = (java.lang.Integer) value;
                break;
            default:
                break;
        }
    }
	
	@Override
	public Map<String, String> getExtensition() {
		return this.extension;
	}
	
	@Override
	public String getCid() {
		return this.conversationId;
	}

	@Override
	public String getTitle() {
		return this.title;
	}

}
