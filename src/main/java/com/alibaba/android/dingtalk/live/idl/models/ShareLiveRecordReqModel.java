/*
 * Carries a source cid, a uuid and a list of destination cids, set from fields 1 to 3.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class ShareLiveRecordReqModel implements Marshal {

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String uuid;

    @FieldId(3)
    public List<String> dstCids;

    @Override
    public final void decode(int fieldId, Object value) {
        // The switch has no default branch, so any other field number matches no case and changes
        // nothing.
        switch (fieldId) {
            case 1:
                this.cid = (String) value;
                break;
            case 2:
                this.uuid = (String) value;
                break;
            case 3:
                this.dstCids = (List<String>) value;
                break;
        }
    }
}
