/*
 * Holds the list of cids reported as successful, decoded from field 1. The list cast is unchecked,
 * so element types are not verified when it is stored.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class ShareToRspModel implements Marshal {

    @FieldId(1)
    public List<String> successCids;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                successCids = (List<String>) value;
                break;
            default:
                break;
        }
    }
}
