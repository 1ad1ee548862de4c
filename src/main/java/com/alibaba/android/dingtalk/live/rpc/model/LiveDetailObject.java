/*
 * Serializable holder of live info, statistics and the hls string, filled by two fromIdl
 * overloads: one reads a LiveDetailModel and the other an EnterRoomRspModel. Both convert liveInfo
 * and statistics through ConvertUtils in the same way.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.EnterRoomRspModel;
import com.alibaba.android.dingtalk.live.idl.models.LiveDetailModel;
import com.alibaba.android.dingtalk.live.rpc.util.ConvertUtils;
import com.alibaba.android.dingtalk.livebase.model.LiveInfoObject;
import com.alibaba.android.dingtalk.livebase.model.LiveStatisticsObject;

import java.io.Serializable;

public class LiveDetailObject implements Serializable {

	private static final long serialVersionUID = 2907520220584524015L;
	public LiveInfoObject liveInfo;
    public LiveStatisticsObject statistics;
    public String hls;

    public static LiveDetailObject fromIdl(LiveDetailModel object) {
        if (object == null) {
            return null;
        }

        LiveDetailObject liveDetailObject = new LiveDetailObject();
        liveDetailObject.liveInfo = ConvertUtils.fromLiveInfoModel(object.liveInfo);
        liveDetailObject.statistics = ConvertUtils.fromLiveStatistics(object.statistics);
        // Only this overload sets hls, taken from the model's liveUrlHls.
        liveDetailObject.hls = object.liveUrlHls;
        return liveDetailObject;
    }

    public static LiveDetailObject fromIdl(EnterRoomRspModel object) {
        if (object == null) {
            return null;
        }

        LiveDetailObject liveDetailObject = new LiveDetailObject();
        liveDetailObject.liveInfo = ConvertUtils.fromLiveInfoModel(object.liveInfo);
        liveDetailObject.statistics = ConvertUtils.fromLiveStatistics(object.statistics);
        // hls stays null here, so objects built from an EnterRoomRspModel carry no hls value;
        // callers that need it must use the LiveDetailModel overload.
        return liveDetailObject;
    }
}
