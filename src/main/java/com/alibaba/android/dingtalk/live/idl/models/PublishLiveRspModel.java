/*
 * Holds the reply to a publish call, a liveUuid and a liveUrl, set by decode from fields 1 and 2.
 * Either one stays null if its field never arrives.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class PublishLiveRspModel implements Marshal {

    @FieldId(1)
    public String liveUuid;

    @FieldId(2)
    public String liveUrl;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 2:
                liveUrl = (String) value;
                break;
            case 1:
                liveUuid = (String) value;
                break;
            default:
                break;
        }

    }
}
