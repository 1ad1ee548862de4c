/*
 * Wraps the statistics of a stop-live response, converting the IDL response model by handing its
 * statistics field to ConvertUtils.fromLiveStatistics. A null model gives null, and a null
 * statistics field stays null because that converter returns null for null input.
 */
package com.alibaba.android.dingtalk.live.rpc.model;

import com.alibaba.android.dingtalk.live.idl.models.StopLiveRspModel;
import com.alibaba.android.dingtalk.live.rpc.util.ConvertUtils;
import com.alibaba.android.dingtalk.livebase.model.LiveStatisticsObject;

import java.io.Serializable;

public class StopLiveRspObject implements Serializable {
    private static final long serialVersionUID = 2533080781685918126L;
    public LiveStatisticsObject statistics;

    public static StopLiveRspObject fromIdl(StopLiveRspModel model) {
        if (model == null) {
            return null;
        } else {
            StopLiveRspObject object = new StopLiveRspObject();
            object.statistics = ConvertUtils.fromLiveStatistics(model.statistics);
            return object;
        }
    }
}
