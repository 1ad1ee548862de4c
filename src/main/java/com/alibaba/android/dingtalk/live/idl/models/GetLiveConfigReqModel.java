/*
 * Carries cid and uuid for a config request. The only constructor takes both, and decode can later
 * overwrite them from field ids 1 and 2.
 */
package com.alibaba.android.dingtalk.live.idl.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 请求获取直播配置
 */
public class GetLiveConfigReqModel implements Marshal {
    @FieldId(1)
    public String cid;

    @FieldId(2)
    public String uuid;

    /**
     * There is no no-argument constructor, so every instance starts with the values passed here,
     * which may be null.
     */
    public GetLiveConfigReqModel(String cid, String uuid) {

        this.cid = cid;
        this.uuid = uuid;
    }

    @Override
    public void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                cid = (String) value;
                return;
            case 2:
                uuid = (String) value;
                return;
            // The empty default leaves both fields as they were set by the constructor.
            default:
        }
    }
}
