/*
 * Carries the full state of one conversation in 35 numbered fields. These run from id, type, title
 * and member counts to notification, ban-word, owner and grouping settings. decode assigns one
 * field per call, so a complete object needs one call per index, and indexes never passed leave
 * their fields null. Three fields nest other models: GroupValidationInfoModel, IconOptionModel and
 * SearchableModel. ConversationModel wraps this class to expose it through IConversionModel.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;
import java.util.Map;

/**
 * All fields are boxed types, so reading an int or long from one that was never decoded unboxes
 * null and throws NullPointerException.
 */
public final class BaseConversationModel implements Marshal {
    //会话id 
    @FieldId(1)
    public String conversationId;

    //会话类型
    @FieldId(2)
    public Integer type;

    //会话成员数
    @FieldId(3)
    public Integer memberCount;

    //会话名称
    @FieldId(4)
    public String title;

    //icon
    @FieldId(5)
    public String icon;

    //扩展
    @FieldId(6)
    public Map<String, String> extension;

    //创建时间
    @FieldId(7)
    public Long createAt;

    //个人扩展
    @FieldId(8)
    public Map<String, String> memberExtension;

    /**
     * notificationOff also appears as field 6 of ConversationChangeModel, and sort appears there
     * as field 5, so the numbering is not shared between the two classes.
     */
    @FieldId(9)
    public Integer notificationOff;

    @FieldId(10)
    public Long tag;

    @FieldId(11)
    public Long sort;

    @FieldId(12)
    public Integer status;

    @FieldId(13)
    public String notificationSound;

    @FieldId(14)
    public Integer authority;

    @FieldId(15)
    public Long ownerId;

    @FieldId(16)
    public Integer memberLimit;

    @FieldId(17)
    public Integer superGroup;

    @FieldId(18)
    public Integer unreadPoint;

    @FieldId(19)
    public String parentId;

    @FieldId(20)
    public Integer nodeType; //群类型

    @FieldId(21)
    public Integer active;

    @FieldId(22)
    public Integer unique;

    /**
     * The List cast at case 23 is unchecked, so its elements are checked as Long only when read.
     */
    @FieldId(23)
    public List<Long> openIds;

    @FieldId(24)
    public GroupValidationInfoModel groupValidationInfo;

    @FieldId(25)
    public Integer showHistoryType;

    @FieldId(26)
    public IconOptionModel iconOption;

    @FieldId(27)
    public Integer banWordsType;

    /**
     * inBanWhite, inBanBlack and banWordsTime sit at 28 to 30 here but at 7 to 9 in
     * ConversationChangeModel.
     */
    @FieldId(28)
    public Integer inBanWhite;
    
    @FieldId(29)
    public Integer inBanBlack;
    
    @FieldId(30)
    public Long banWordsTime;

    @FieldId(31)
    public SearchableModel searchableModel;

    @FieldId(32)
    public Integer atAllType;
    
    @FieldId(33)
    public Long lastMsgCreateAt;

    @FieldId(34)
    public Long categoryId;

    @FieldId(35)
    public Long entranceId;

    @Override
    public final void decode(int idx, Object value) {
        // Each case number equals the @FieldId of the field it sets, from 1 to 35. A new field
        // needs both an annotation and a case here, or decode drops its value at default.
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
                extension = (java.util.Map<java.lang.String, java.lang.String>) value;
                break;
            case 7:
                // The value must already be a Long; an Integer, or a String holding a numeric
                // timestamp, throws ClassCastException.
                createAt = (java.lang.Long) value;
                break;
            case 8:
                memberExtension = (java.util.Map<java.lang.String, java.lang.String>) value;
                break;
            case 9:
                notificationOff = (java.lang.Integer) value;
                break;
            case 10:
                tag = (java.lang.Long) value;
                break;
            case 11:
                sort = (java.lang.Long) value;
                break;
            case 12:
                status = (java.lang.Integer) value;
                break;
            case 13:
                notificationSound = (java.lang.String) value;
                break;
            case 14:
                authority = (java.lang.Integer) value;
                break;
            case 15:
                ownerId = (java.lang.Long) value;
                break;
            case 16:
                memberLimit = (java.lang.Integer) value;
                break;
            case 17:
                superGroup = (java.lang.Integer) value;
                break;
            case 18:
                unreadPoint = (java.lang.Integer) value;
                break;
            case 19:
                parentId = (java.lang.String) value;
                break;
            case 20:
                nodeType = (java.lang.Integer) value;
                break;
            case 21:
                active = (java.lang.Integer) value;
                break;
            case 22:
                unique = (java.lang.Integer) value;
                break;
            case 23:
                openIds = (java.util.List<java.lang.Long>) value;
                break;
            case 24:
                // Nested models must arrive already built; the cast accepts only a
                // GroupValidationInfoModel instance or null.
                groupValidationInfo = (GroupValidationInfoModel) value;
                break;
            case 25:
                showHistoryType = (java.lang.Integer) value;
                break;
            case 26:
                iconOption = (IconOptionModel) value;
                break;
            case 27:
                banWordsType = (java.lang.Integer) value;
                break;
            case 28:
                inBanWhite = (java.lang.Integer) value;
                break;
            case 29:
                inBanBlack = (java.lang.Integer) value;
                break;
            case 30:
                banWordsTime = (java.lang.Long) value;
                break;
            case 31:
                searchableModel = (SearchableModel) value;
                break;
            case 32:
                atAllType = (java.lang.Integer) value;
                break;
            case 33:
                lastMsgCreateAt = (java.lang.Long) value;
                break;
            case 34:
                categoryId = (java.lang.Long) value;
                break;
            case 35:
                entranceId = (java.lang.Long) value;
                break;
            default:
                // Unknown indexes, for example 36, end here with no change, so input carrying
                // extra fields decodes without error.
                break;
        }
    }

}
