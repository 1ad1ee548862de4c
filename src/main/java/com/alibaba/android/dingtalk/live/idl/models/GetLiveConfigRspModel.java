/*
 * Groups three DegradeConfig entries (play, like and linkMic), which decode sets from field ids 1
 * to 3.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 直播配置
 */
public class GetLiveConfigRspModel implements Marshal {

    @FieldId(1)
    public DegradeConfig play;

    @FieldId(2)
    public DegradeConfig like;

    @FieldId(3)
    public DegradeConfig linkMic;

    @Override
    public void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                // Each entry is a separate DegradeConfig object with its own enable flag, message
                // and interval.
                play = (DegradeConfig) value;
                return;
            case 2:
                like = (DegradeConfig) value;
                return;
            case 3:
                linkMic = (DegradeConfig) value;
                return;
            // Unknown ids fall through the empty default and change nothing, so an entry that
            // never arrives stays null.
            default:
        }
    }
}
