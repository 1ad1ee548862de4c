/*
 * Carries the notification form of a conversation update in 20 numbered fields. These hold the id,
 * counts, title, icon and group settings, plus the isKicked, isQuit and isDisband flags and a
 * quitReasonType. decode assigns one field per call by index, and the three IConversionModel
 * getters return the id, title and extension fields directly. ConversationChangeModel nests an
 * instance of this class at its field 4.
 */
package com.alibaba.wukong.idl.im.models;

import com.alibaba.wukong.im.IConversionModel;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class ConversationNotificationModel implements IConversionModel, Marshal {
    //会话id
    @FieldId(1)
    public String  conversationId;

    //通知 - 群聊成员数
    @FieldId(2)
    public Integer memberCount;

    @FieldId(3)
    public String  title;

    @FieldId(4)
    public String  icon;

    /**
     * The three flags are boxed Booleans, so a test such as if (isKicked) throws
     * NullPointerException when index 5 was never decoded.
     */
    @FieldId(5)
    public Boolean isKicked;

    @FieldId(6)
    public Long    tag;

    @FieldId(7)
    public Map<String, String> extension;

    @FieldId(8)
    public Boolean isQuit;

    @FieldId(9)
    public Boolean isDisband;

    /**
     * Field numbers do not line up with BaseConversationModel: authority is 10 here and 14 there,
     * and ownerId is 13 here and 15 there.
     */
    @FieldId(10)
    public Integer authority;

    @FieldId(11)
    public Integer memberLimit;

    @FieldId(12)
    public Integer superGroup;

    @FieldId(13)
    public Long    ownerId;

    @FieldId(14)
    public GroupValidationInfoModel groupValidationInfo;

    @FieldId(15)
    public Integer showHistoryType;

    @FieldId(16)
    public IconOptionModel iconOption;
    
    @FieldId(17)
    public Integer banWordsType;

    @FieldId(18)
    public SearchableModel searchableModel;
    
    @FieldId(19)
    public Integer atAllType;
    
    /**
     * At index 20, quitReasonType is the highest index decode accepts here; 21 and above fall to
     * default.
     */
    @FieldId(20)
    public Integer quitReasonType;

    @Override
    public final void decode(int idx, Object value) {
        // Case numbers match the @FieldId values 1 to 20. Nested GroupValidationInfoModel,
        // IconOptionModel and SearchableModel values must arrive as built objects, since the casts
        // do no conversion.
        switch (idx) {
            case 1:
                conversationId = (java.lang.String) value;
                break;
            case 2:
                memberCount = (java.lang.Integer) value;
                break;
            case 3:
                title = (java.lang.String) value;
                break;
            case 4:
                icon = (java.lang.String) value;
                break;
            case 5:
                isKicked = (java.lang.Boolean) value;
                break;
            case 6:
                tag = (java.lang.Long) value;
                break;
            case 7:
                extension = (java.util.Map<java.lang.String, java.lang.String>) value;
                break;
            case 8:
                isQuit = (java.lang.Boolean) value;
                break;
            case 9:
                isDisband = (java.lang.Boolean) value;
                break;
            case 10:
                authority = (java.lang.Integer) value;
                break;
            case 11:
                memberLimit = (java.lang.Integer) value;
                break;
            case 12:
                superGroup = (java.lang.Integer) value;
                break;
            case 13:
                ownerId = (java.lang.Long) value;
                break;
            case 14:
                groupValidationInfo = (GroupValidationInfoModel) value;
                break;
            case 15:
                showHistoryType = (java.lang.Integer) value;
                break;
            case 16:
                iconOption = (IconOptionModel) value;
                break;
            case 17:
                banWordsType = (java.lang.Integer) value;
                break;
            case 18:
                searchableModel = (SearchableModel) value;
                break;
            case 19:
                atAllType = (java.lang.Integer) value;
                break;
            case 20:
                quitReasonType = (java.lang.Integer) value;
                break;
            default:
                break;
        }
    }

	@Override
	public Map<String, String> getExtensition() {
		// Returns the stored map itself, not a copy, so a caller's changes reach this model; it is
		// null unless index 7 was decoded or the field was set directly.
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
