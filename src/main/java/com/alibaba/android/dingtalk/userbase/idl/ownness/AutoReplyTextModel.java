/*
 * Describes one reply text item: its id, its text, two Integer markers and a String-to-String map
 * named atOpenIds, all filled by decode from field ids 1 to 5.
 */
package com.alibaba.android.dingtalk.userbase.idl.ownness;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public class AutoReplyTextModel implements Marshal {

    @FieldId(value = 1)
    public String id;       // 自动回复Id
    @FieldId(value = 2)
    public String text;     // 回复文本

    /**
     * isSelected and isTemplate are Integer codes rather than Booleans, so callers compare numeric
     * values and must handle null before unboxing.
     */
    @FieldId(value = 3)
    public Integer isSelected;

    @FieldId(value = 4)
    public Integer isTemplate;

    @FieldId(value = 5)
    public Map<String,String> atOpenIds;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.id = (String) value;
                break;
            case 2:
                this.text = (String) value;
                break;
            case 3:
                this.isSelected = (Integer) value;
                break;
            case 4:
                this.isTemplate = (Integer) value;
                break;
            case 5:
                // The Map cast is unchecked, so entries are not type-checked at decode time, and
                // the switch ignores ids above 5.
                this.atOpenIds = (Map<String,String>) value;
                break;
        }
    }
}
