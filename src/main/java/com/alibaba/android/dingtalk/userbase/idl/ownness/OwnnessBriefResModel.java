/*
 * Returns a list of OwnnessBriefModel entries together with the current key, a nested
 * AutoReplyTextModel, a result code and message, start and end times and an extension map, all
 * filled by decode from field ids 1 to 8. The list and the text object must already be decoded
 * objects when they reach decode.
 */
package com.alibaba.android.dingtalk.userbase.idl.ownness;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;
import java.util.Map;

public class OwnnessBriefResModel implements Marshal {

    @FieldId(value = 1)
    public List<OwnnessBriefModel> models;
    @FieldId(value = 2)
    public String curOwnnessKey;     // 当前选中状态
    @FieldId(value = 3)
    public AutoReplyTextModel autoReplyText;       // 自动回复文本
    @FieldId(value = 4)
    public String retCode;

    @FieldId(value = 5)
    public String retMsg;

    /**
     * startTime and endTime are boxed Longs; no unit or ordering is enforced here, and either may
     * be null when it was not sent.
     */
    @FieldId(value = 6)
    public Long startTime;

    @FieldId(value = 7)
    public Long endTime;

    @FieldId(value = 8)
    public Map<String, String> extension;   // 拓展字段

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                // Both this List cast and the Map cast for id 8 are unchecked, so element types
                // are checked only when elements are read.
                this.models = (List<OwnnessBriefModel>) value;
                break;
            case 2:
                this.curOwnnessKey = (String) value;
                break;
            case 3:
                this.autoReplyText = (AutoReplyTextModel) value;
                break;
            case 4:
                this.retCode = (String) value;
                break;
            case 5:
                this.retMsg = (String) value;
                break;
            case 6:
                this.startTime = (Long) value;
                break;
            case 7:
                this.endTime = (Long) value;
                break;
            case 8:
                this.extension = (Map<String, String>) value;
                break;

            default:
                break;
        }
    }

}
