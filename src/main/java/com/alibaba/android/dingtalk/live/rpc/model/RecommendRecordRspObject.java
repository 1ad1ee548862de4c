/*
 * Converts a RecommendRecordRsp into a holder whose records, a list of LiveInfoObject, come from
 * the list overload of ConvertUtils.fromLiveInfoModel.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.RecommendRecordRsp;
import com.alibaba.android.dingtalk.live.rpc.util.ConvertUtils;
import com.alibaba.android.dingtalk.livebase.model.LiveInfoObject;

import java.util.List;

public class RecommendRecordRspObject {
    //直播信息
    public List<LiveInfoObject> records;

    public static RecommendRecordRspObject fromIdl(RecommendRecordRsp object) {
        // A null response gives null before any conversion runs.
        if (object == null) {
            return null;
        }

        RecommendRecordRspObject recommendLiveRspObject = new RecommendRecordRspObject();
        recommendLiveRspObject.records = ConvertUtils.fromLiveInfoModel(object.records);
        return recommendLiveRspObject;
    }
}
