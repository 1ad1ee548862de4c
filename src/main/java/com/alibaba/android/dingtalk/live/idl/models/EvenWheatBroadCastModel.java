/*
 * Carries cid, uuid and a list of Long uids, which decode sets from field ids 1 to 3.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class EvenWheatBroadCastModel implements Marshal {

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String uuid;

    @FieldId(3)
    public List<Long> uids;

    @Override
    public final void decode(int idx, Object value) {
        // This switch has no default, so other ids fall out of it with no effect.
        switch (idx) {
            case 1:
                cid = (String) value;
                return;
            case 2:
                uuid = (String) value;
                return;
            case 3:
                // The cast is unchecked, so only the List type is tested at run time, and an
                // element that is not a Long fails only when it is read.
                uids = (List<Long>) value;
                return;
        }

    }
}
