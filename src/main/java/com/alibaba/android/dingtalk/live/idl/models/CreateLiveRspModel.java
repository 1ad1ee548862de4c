/*
 * Holds the reply to creating a live session: liveUuid, liveUrl, an Integer status and
 * liveShareUrl, which decode sets from field ids 1 to 4. The class is also Serializable and
 * exposes a fixed string KEY.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.io.Serializable;

public class CreateLiveRspModel implements Marshal, Serializable {

    public static final String KEY = "CreateLiveRspModel";

    @FieldId(1)
    public String liveUuid;

    @FieldId(2)
    public String liveUrl;

    @FieldId(3)
    public Integer status;

    @FieldId(4)
    public String liveShareUrl;

    @Override
    public void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                liveUuid = (String) value;
                return;
            // any other field id is ignored
            default:
                return;
            // The default label sits before these cases, but a switch jumps by value, so ids 2 to
            // 4 are still stored, and only ids that match no case reach default.
            case 2:
                liveUrl = (String) value;
                return;
            case 3:
                status = (Integer) value;
                return;
            case 4:
                liveShareUrl = (String) value;
                return;
        }

    }
}
