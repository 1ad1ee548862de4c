/*
 * Holds a change record for an org, with a time, org id, name, logo media id, auth level, oaTitle
 * and extension string, each set by decode from its numbered field.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgInfoChangeModel implements Marshal {
    @FieldId(5)
    public Integer authLevel;
    @FieldId(7)
    public String extension;
    @FieldId(4)
    public String logoMediaId;
    @FieldId(6)
    public String oaTitle;
    @FieldId(2)
    public Long orgId;
    @FieldId(3)
    public String orgName;
    @FieldId(1)
    public Long time;

    @Override // com.selrovel.idl.Marshal
    public final void decode(int idx, Object value) {
        // Ids 1 and 2 expect Long and id 5 expects Integer, so an Integer sent for time would
        // throw ClassCastException rather than widen; the other ids take Strings.
        switch (idx) {
            case 1:
                this.time = (Long) value;
                return;
            case 2:
                this.orgId = (Long) value;
                return;
            case 3:
                this.orgName = (String) value;
                return;
            case 4:
                this.logoMediaId = (String) value;
                return;
            case 5:
                this.authLevel = (Integer) value;
                return;
            case 6:
                this.oaTitle = (String) value;
                return;
            case 7:
                this.extension = (String) value;
                return;
            default:
                return;
        }
    }
}
