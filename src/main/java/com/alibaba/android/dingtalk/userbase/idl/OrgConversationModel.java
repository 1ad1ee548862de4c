/*
 * Carries a cid, a cname and a string map, each set by decode when the Marshal caller passes the
 * value tagged with that field's id.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class OrgConversationModel implements Marshal {
    @FieldId(1)
    public String cid;
    @FieldId(2)
    public String cname;
    @FieldId(3)
    public Map<String, String> extension;

    @Override // com.selrovel.idl.Marshal
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.cid = (String) value;
                return;
            case 2:
                this.cname = (String) value;
                return;
            case 3:
                // The raw Map cast checks only that value is a Map; key and value types are not
                // checked here.
                this.extension = (Map) value;
                return;
            default:
                return;
        }
    }
}
