/*
 * Describes a change to one conversation, with each part set by decode from its numbered index. It
 * covers status, modification time, sort, notification and ban-word settings, member and biz
 * extension maps, and an optional nested ConversationNotificationModel. It does not implement
 * IConversionModel, so its id and maps are read from the public fields directly.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class ConversationChangeModel implements Marshal {

    @FieldId(1)
    public String conversationId;

    @FieldId(2)
    public Integer status;

    @FieldId(3)
    public Long modifyTime;

    /**
     * Holds a full ConversationNotificationModel, which carries the kicked, quit and disband flags
     * this class lacks.
     */
    @FieldId(4)
    public ConversationNotificationModel convNoticeModel;

    @FieldId(5)
    public Long sort;

    @FieldId(6)
    public Integer notificationOff;

    @FieldId(7)
    public Integer inBanWhite;
    
    @FieldId(8)
    public Integer inBanBlack;
    
    @FieldId(9)
    public Long banWordsTime;

    @FieldId(10)
    public Map<String, String> memberExtension;

    @FieldId(11)
    public Long entranceId;

    @FieldId(12)
    public String uuid;

    @FieldId(13)
    public Map<String, String> bizExtension;
    
    @Override
    public final void decode(int idx, Object value) {
        // Indexes 1 to 13 match the @FieldId numbers. An index outside them is ignored, and a
        // matching index that brings the wrong type throws ClassCastException.
        switch (idx) {
            case 1:
                conversationId = (java.lang.String) value;
                break;
            case 2:
                status = (java.lang.Integer) value;
                break;
            case 3:
                modifyTime = (java.lang.Long) value;
                break;
            case 4:
                convNoticeModel = (ConversationNotificationModel) value;
                break;
            case 5:
                sort = (java.lang.Long) value;
                break;
            case 6:
                notificationOff = (java.lang.Integer) value;
                break;
            case 7:
                inBanWhite = (java.lang.Integer) value;
                break;
            case 8:
                inBanBlack = (java.lang.Integer) value;
                break;
            case 9:
                banWordsTime = (java.lang.Long) value;
                break;
            case 10:
                memberExtension = (java.util.Map<java.lang.String, java.lang.String>) value;
                break;
            case 11:
                entranceId = (java.lang.Long) value;
                break;
            case 12:
                uuid = (java.lang.String) value;
                break;
            case 13:
                // The map cast is unchecked: keys and values are checked as Strings only when
                // read.
                bizExtension = (java.util.Map<java.lang.String, java.lang.String>) value;
                break;
            default:
                break;
        }
    }

}
