/*
 * Wraps a single BaseConversationModel, set by decode at index 1, and answers the IConversionModel
 * getters from it.
 */
package com.alibaba.wukong.idl.im.models;

import com.alibaba.wukong.im.IConversionModel;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class ConversationModel implements IConversionModel, Marshal {
    @FieldId(1)
    public BaseConversationModel baseConversation;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                baseConversation = (BaseConversationModel) value;
                break;
            default:
                break;
        }
    }
    
	@Override
	public Map<String, String> getExtensition() {
		// Each getter checks the wrapper for null first, so a model whose index 1 was never
		// decoded returns null instead of throwing; for example, getCid() on a new
		// ConversationModel gives null.
		return this.baseConversation != null ? this.baseConversation.extension : null;
	}
	
	@Override
	public String getCid() {
		return this.baseConversation != null ? this.baseConversation.conversationId : null;
	}

	@Override
	public String getTitle() {
		return this.baseConversation != null ? this.baseConversation.title : null;
	}
	
}
