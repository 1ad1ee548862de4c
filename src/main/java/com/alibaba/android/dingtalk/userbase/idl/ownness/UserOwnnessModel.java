/*
 * Holds one user's keyed entry of eleven nullable fields, from display text and times to reply
 * settings and a list of AutoReplyTextModel items, each set by decode from its FieldId number. The
 * class is final and its switch has no default, so ids outside 1 to 11 are ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl.ownness;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class UserOwnnessModel implements Marshal {

    @FieldId(value = 1)
    public String                   uniqueKey;          // Key值

    @FieldId(value = 2)
    public Integer                  type;               // 类型

    @FieldId(value = 3)
    public String                   icon;               // 状态Icon

    @FieldId(value = 4)
    public String                   status;             // 状态名

    /**
     * startTime and endTime are boxed Longs. Nothing here checks that the start comes before the
     * end or fixes a unit, and null means the value was not sent.
     */
    @FieldId(value = 5)
    public Long                     startTime;          // 状态生效时间

    @FieldId(value = 6)
    public Long                     endTime;            // 状态失效时间

    /**
     * autoReply and bizUpdate are Integer codes rather than Booleans, so callers must compare
     * values and guard against null before unboxing.
     */
    @FieldId(value = 7)
    public Integer                  autoReply;          // 自动回复开关

    @FieldId(value = 8)
    public Integer                  bizUpdate;          // 是否接收工作状态

    @FieldId(value = 9)
    public List<AutoReplyTextModel> replyTextList;      // 回复话术列表

    /**
     * extension here is a single String, while OwnnessBriefResModel carries its extension as a Map
     * of Strings, so code that moves data between them must convert it.
     */
    @FieldId(value = 10)
    public String                   extension;

    @FieldId(value = 11)
    public String                   emojiKey;           // emoji表情key

    @Override
    public final void decode(int fieldId, Object value) {
        // Each case casts the value to the field's declared type, so a mistyped value throws
        // ClassCastException and a null value clears the field.
        switch (fieldId) {
            case 1:
                this.uniqueKey = (String) value;
                break;
            case 2:
                this.type = (Integer) value;
                break;
            case 3:
                this.icon = (String) value;
                break;
            case 4:
                this.status = (String) value;
                break;
            case 5:
                this.startTime = (Long) value;
                break;
            case 6:
                this.endTime = (Long) value;
                break;
            case 7:
                this.autoReply = (Integer) value;
                break;
            case 8:
                this.bizUpdate = (Integer) value;
                break;
            case 9:
                // The List cast is unchecked, so the AutoReplyTextModel element type is not
                // verified until elements are read.
                this.replyTextList = (List<AutoReplyTextModel>) value;
                break;
            case 10:
                this.extension = (String) value;
                break;
            case 11:
                this.emojiKey = (String) value;
                break;
        }
    }
}
