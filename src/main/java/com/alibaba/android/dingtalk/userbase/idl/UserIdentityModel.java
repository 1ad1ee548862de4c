/*
 * Holds twelve fields, among them uid and oid as Long, staffId, mobile, mediaId, displayName,
 * email, and Boolean isDataComplete and isActive. decode maps indexes 1 to 12 onto the fields with
 * the same @FieldId and ignores other indexes. The fields are declared alphabetically, so the
 * switch, not the declaration order, ties each id to its field.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class UserIdentityModel implements Marshal {

    @FieldId(9)
    public String dingTalkId;
    @FieldId(6)
    public String displayName;
    @FieldId(10)
    public String email;
    @FieldId(12)
    public Boolean isActive;
    @FieldId(8)
    public Boolean isDataComplete;
    @FieldId(5)
    public String mediaId;
    @FieldId(4)
    public String mobile;
    @FieldId(11)
    public Integer numberType;
    @FieldId(3)
    public Long oid;
    @FieldId(7)
    public Integer source;
    @FieldId(2)
    public String staffId;
    @FieldId(1)
    public Long uid;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                // uid and oid are Long, while source and numberType are Integer. Passing the other
                // boxed type throws ClassCastException.
                this.uid = (Long) value;
                return;
            case 2:
                this.staffId = (String) value;
                return;
            case 3:
                this.oid = (Long) value;
                return;
            case 4:
                this.mobile = (String) value;
                return;
            case 5:
                this.mediaId = (String) value;
                return;
            case 6:
                this.displayName = (String) value;
                return;
            case 7:
                this.source = (Integer) value;
                return;
            case 8:
                this.isDataComplete = (Boolean) value;
                return;
            case 9:
                this.dingTalkId = (String) value;
                return;
            case 10:
                this.email = (String) value;
                return;
            case 11:
                this.numberType = (Integer) value;
                return;
            case 12:
                this.isActive = (Boolean) value;
                return;
            default:
                return;
        }
    }
}
