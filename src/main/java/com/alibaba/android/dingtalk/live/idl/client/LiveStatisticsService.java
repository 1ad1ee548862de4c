/*
 * Declares timer and statistics calls. There are two timer groups. startTiming and endTiming take
 * a live uuid string plus a corp id and answer with Void. startTimingV2, endTimingV2 and
 * continueTiming take request objects and return response objects. Historical and real-time
 * statistics take the same two strings and both return LiveStatistics. The four viewer-listing
 * variants share one request and response model pair, so one request type feeds all four and one
 * result handler type serves them.
 */
package com.alibaba.android.dingtalk.live.idl.client;

import com.alibaba.android.dingtalk.live.idl.models.ContinueTimingReq;
import com.alibaba.android.dingtalk.live.idl.models.ContinueTimingRsp;
import com.alibaba.android.dingtalk.live.idl.models.EndTimingV2Req;
import com.alibaba.android.dingtalk.live.idl.models.EndTimingV2Rsp;
import com.alibaba.android.dingtalk.live.idl.models.ListLiveViewersReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ListLiveViewersRspModel;
import com.alibaba.android.dingtalk.live.idl.models.LiveStatistics;
import com.alibaba.android.dingtalk.live.idl.models.StartTimingV2Req;
import com.alibaba.android.dingtalk.live.idl.models.StartTimingV2Rsp;
import com.selrovel.idl.AppName;

import unnamed.Callback2;
import unnamed.IdlService;

/**
 * 计时器和统计相关
 */
@AppName("DD")
public interface LiveStatisticsService extends IdlService {

    /**
     * 开启计时器
     *
     * @param liveUuidStr
     * @param callback
     */
    void startTiming(String liveUuidStr, String corpId, Callback2<Void> callback);

    /**
     * 结束计时器
     *
     * @param liveUuidStr
     * @param callback
     */
    void endTiming(String liveUuidStr, String corpId, Callback2<Void> callback);

    /**
     * 获取历史统计数据
     *
     * @param liveUuidStr
     * @param callback
     */
    void getLiveStatistics(String liveUuidStr, String corpId, Callback2<LiveStatistics> callback);


    /**
     * 获取实时统计数据
     *
     * @param liveUuidStr
     * @param callback
     */
    void getRealTimeLiveStatistics(String liveUuidStr, String corpId, Callback2<LiveStatistics> callback);

    /**
     * 读取直播观众信息
     */
    void listLiveViewers(ListLiveViewersReqModel listLiveViewersReqModel, Callback2<ListLiveViewersRspModel> callback);

    /**
     * 获取全部直播观众信息
     *
     * @param listLiveViewersReqModel
     * @param callback
     */
    void listLiveViewersAll(ListLiveViewersReqModel listLiveViewersReqModel, Callback2<ListLiveViewersRspModel> callback);

    /**
     * 获取直播观众列表
     */
    void listLiveViewersV2(ListLiveViewersReqModel listLiveViewersReqModel, Callback2<ListLiveViewersRspModel> callback);

    /**
     * 获取全部直播观众信息
     */
    void listLiveViewersAllV2(ListLiveViewersReqModel listLiveViewersReqModel, Callback2<ListLiveViewersRspModel> callback);

    /***
     * 新版统计计时器接口
     **/
    void startTimingV2(StartTimingV2Req req, Callback2<StartTimingV2Rsp> callback);
    /**
     * Belongs to the request-object timer group with startTimingV2. Unlike endTiming, it answers
     * with an EndTimingV2Rsp rather than Void, so callers get a response body back.
     */
    void endTimingV2(EndTimingV2Req req, Callback2<EndTimingV2Rsp> callback);
    /**
     * Has no V2 suffix, but it takes and returns objects like the V2 timer calls, not the
     * string-and-Void form of startTiming and endTiming.
     */
    void continueTiming(ContinueTimingReq req, Callback2<ContinueTimingRsp> callback);


}
