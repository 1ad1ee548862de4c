/*
 * IDL model for a short-name authorization status and URL, filled field by field through decode.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class OrgShortNameAuthModel implements Marshal {
    @FieldId(1)
    public Integer authStatus;

    @FieldId(2)
    public String authUrl;

    @Override
    public void decode(int field_id, Object value) {
        // Field ids match the @FieldId numbers and other ids are ignored. A value of the wrong
        // type makes the cast throw ClassCastException.
        switch (field_id) {
            case 1:
                this.authStatus = (Integer) value;
                break;
            case 2:
                this.authUrl = (String) value;
                break;
            default:
                break;
        }
    }

}
