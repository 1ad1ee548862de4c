/*
 * Holds the cid, liveUuid and nickname of a stop-live request and copies them field for field into
 * a new IDL request model when converted; a null input object gives a null model, not an empty
 * one.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.StopLiveReqModel;

import java.io.Serializable;

public class StopLiveReqObject implements Serializable {
    private static final long serialVersionUID = -4457470394613685682L;
    public String cid;
    public String liveUuid;
    public String nickname;

    public static StopLiveReqModel toIdl(StopLiveReqObject object) {
        if (object == null) {
            return null;
        } else {
            StopLiveReqModel model = new StopLiveReqModel();
            model.cid = object.cid;
            model.liveUuid = object.liveUuid;
            model.nickname = object.nickname;
            return model;
        }
    }
}
