/*
 * Carries a source cid, a uuid and a list of ShareToInfo targets, decoded from fields 1 to 3.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class ShareToReqModel implements Marshal {

    @FieldId(1)
    public String srcCid;

    @FieldId(2)
    public String uuid;

    @FieldId(3)
    public List<ShareToInfo> shareToInfos;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                srcCid = (String) value;
                break;
            case 2:
                uuid = (String) value;
                break;
            case 3:
                // The cast is unchecked, so elements are checked as ShareToInfo only when they are
                // read.
                shareToInfos = (List<ShareToInfo>) value;
                break;
            default:
                break;
        }
    }
}
