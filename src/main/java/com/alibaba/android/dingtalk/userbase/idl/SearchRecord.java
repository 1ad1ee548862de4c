/*
 * Holds a kind, title, description, sender name and Long send time, plus a Long id, a sub id and a
 * string-to-string extension map. decode routes each value to the field whose @FieldId equals the
 * index, from 1 to 8, and drops any other index.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class SearchRecord implements Marshal {

    @FieldId(3)
    public String desc;
    @FieldId(8)
    public Map<String, String> extension;
    @FieldId(6)
    public Long id;
    @FieldId(1)
    public String kind;
    @FieldId(5)
    public Long sendTime;
    @FieldId(4)
    public String senderName;
    @FieldId(7)
    public String subId;
    @FieldId(2)
    public String title;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.kind = (String) value;
                return;
            case 2:
                this.title = (String) value;
                return;
            case 3:
                this.desc = (String) value;
                return;
            case 4:
                this.senderName = (String) value;
                return;
            case 5:
                this.sendTime = (Long) value;
                return;
            case 6:
                this.id = (Long) value;
                return;
            case 7:
                this.subId = (String) value;
                return;
            case 8:
                // This raw Map cast does not check that keys and values are strings. A wrong entry
                // type fails only later, when it is read as a String.
                this.extension = (Map) value;
                return;
            default:
                return;
        }
    }
}
