package com.alibaba.android.dingtalk.live.rpc;

import com.alibaba.android.dingtalk.live.idl.models.ApplyForWheatReqModel;
import com.alibaba.android.dingtalk.live.idl.models.CancelApplyWheatReqModel;
import com.alibaba.android.dingtalk.live.idl.models.CheckLivePermissionReq;
import com.alibaba.android.dingtalk.live.idl.models.ContinueTimingReq;
import com.alibaba.android.dingtalk.live.idl.models.CreateLiveReqModel;
import com.alibaba.android.dingtalk.live.idl.models.CreateLiveRspModel;
import com.alibaba.android.dingtalk.live.idl.models.EndTimingV2Req;
import com.alibaba.android.dingtalk.live.idl.models.EnterRoomReqModel;
import com.alibaba.android.dingtalk.live.idl.models.EnterRoomRspModel;
import com.alibaba.android.dingtalk.live.idl.models.GetLiveConfigReqModel;
import com.alibaba.android.dingtalk.live.idl.models.GetLiveInfoReqModel;
import com.alibaba.android.dingtalk.live.idl.models.LeaveRoomReqModel;
import com.alibaba.android.dingtalk.live.idl.models.LeaveRoomRspModel;
import com.alibaba.android.dingtalk.live.idl.models.ListApplyWheatUserReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ListSharedCidsReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ListSharedCidsRspModel;
import com.alibaba.android.dingtalk.live.idl.models.PublishLiveReqModel;
import com.alibaba.android.dingtalk.live.idl.models.PublishLiveRspModel;
import com.alibaba.android.dingtalk.live.idl.models.RecommendRecordReq;
import com.alibaba.android.dingtalk.live.idl.models.ShareLiveRecordReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ShareLiveRecordRspModel;
import com.alibaba.android.dingtalk.live.idl.models.ShareToReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ShareToRspModel;
import com.alibaba.android.dingtalk.live.idl.models.StartTimingV2Req;
import com.alibaba.android.dingtalk.live.idl.models.UnwatchDingReqModel;
import com.alibaba.android.dingtalk.live.rpc.model.AnchorObject;
import com.alibaba.android.dingtalk.live.rpc.model.ApplyForWheatRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.CallAnswerReqObject;
import com.alibaba.android.dingtalk.live.rpc.model.CallAnswerRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.CallReqObject;
import com.alibaba.android.dingtalk.live.rpc.model.CallRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.CancelApplyWheatRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.CancelCallReqObject;
import com.alibaba.android.dingtalk.live.rpc.model.CancelCallRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.CheckLivePermissionRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.ContinueTimingRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.EndTimingV2RspObject;
import com.alibaba.android.dingtalk.live.rpc.model.GetLiveConfigRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.GetLiveInfoRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.JoinChannelReqObject;
import com.alibaba.android.dingtalk.live.rpc.model.JoinChannelRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.JoinGroupReqModel;
import com.alibaba.android.dingtalk.live.rpc.model.JoinGroupRspModel;
import com.alibaba.android.dingtalk.live.rpc.model.KickReqObject;
import com.alibaba.android.dingtalk.live.rpc.model.KickRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.LeaveChannelReqObject;
import com.alibaba.android.dingtalk.live.rpc.model.LeaveChannelRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.ListAnchorReqObject;
import com.alibaba.android.dingtalk.live.rpc.model.ListAnchorRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.ListApplyWheatUserRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.LiveDetailObject;
import com.alibaba.android.dingtalk.live.rpc.model.MTopReqObject;
import com.alibaba.android.dingtalk.live.rpc.model.RecommendRecordRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.RecommendRecordRspV2Object;
import com.alibaba.android.dingtalk.live.rpc.model.ReportReqObject;
import com.alibaba.android.dingtalk.live.rpc.model.ReportRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.StartLiveReqObject;
import com.alibaba.android.dingtalk.live.rpc.model.StartLiveRspObject;
import com.alibaba.android.dingtalk.live.rpc.model.StartTimingV2RspObject;
import com.alibaba.android.dingtalk.live.rpc.model.StopLiveReqObject;
import com.alibaba.android.dingtalk.live.rpc.model.StopLiveRspObject;
import com.alibaba.android.dingtalk.livebase.model.ListLiveRecordsReqObject;
import com.alibaba.android.dingtalk.livebase.model.ListLiveRecordsRspObject;
import com.alibaba.android.dingtalk.livebase.model.ListLiveViewersReqObject;
import com.alibaba.android.dingtalk.livebase.model.ListLiveViewersRspObject;
import com.alibaba.android.dingtalk.livebase.model.LiveDynamicMsgObject;
import com.alibaba.android.dingtalk.livebase.model.LiveInfoObject;
import com.alibaba.android.dingtalk.livebase.model.LiveStatisticsObject;
import com.alibaba.android.dingtalk.livebase.model.OpenLiveDetailObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.wukong.Callback;

import java.util.List;

/**
 * 直播服务，包括开直播、互动等
 */
public interface LvService {

    /**
     * 进入直播间
     *
     * @param req 参考 {@link EnterRoomReqModel}
     * @param callback 回调，参考 {@link EnterRoomRspModel}
     */
    void enterRoom(EnterRoomReqModel req, Callback<EnterRoomRspModel> callback);

    /**
     * 加入群组
     *
     * @param req 参考 {@link JoinGroupReqModel}
     * @param callback 回调，参考 {@link JoinGroupRspModel}
     */
    void joinGroup(JoinGroupReqModel req, Callback<JoinGroupRspModel> callback);

    /**
     * 离开直播间
     *
     * @param req 参考 {@link LeaveRoomReqModel}
     * @param callback 回调，参考 {@link LeaveRoomRspModel}
     */
    void leaveRoom(LeaveRoomReqModel req, Callback<LeaveRoomRspModel> callback);

    /**
     * 开始开放直播
     *
     * @param uuid 用户id
     * @param cid 会话id
     * @param callback 回调
     */
    void startOpenLive(String uuid, String cid, Callback<Void> callback);

    /**
     * 停止开放直播
     *
     * @param uuid 用户id
     * @param cid 会话id
     * @param callback 回调
     */
    void stopOpenLive(String uuid, String cid, Callback<Void> callback);

    /**
     * 创建直播对象
     *
     * @param req 参考 {@link CreateLiveReqModel}
     * @param callback 回调，参考 {@link CreateLiveRspModel}
     */
    void createLive(CreateLiveReqModel req, Callback<CreateLiveRspModel> callback);

    /**
     * 开始直播
     *
     * @param req 参考 {@link StartLiveReqObject}
     * @param callback 回调，参考 {@link StartLiveRspObject}
     */
    void startLive(StartLiveReqObject req, Callback<StartLiveRspObject> callback);

    /**
     * 发布直播
     *
     * @param req 参考 {@link PublishLiveReqModel}
     * @param callback 回调，参考 {@link PublishLiveRspModel}
     */
    void publishLive(PublishLiveReqModel req, Callback<PublishLiveRspModel> callback);

    /**
     * 停止直播
     *
     * @param req 参考 {@link StopLiveReqObject}
     * @param callback 回调，参考 {@link StopLiveRspObject}
     */
    void stopLive(StopLiveReqObject req, Callback<StopLiveRspObject> callback);

    /**
     * 是否具有一些权限
     *
     * @param cid 会话id
     * @param type 检查权限类型
     * @param callback 回调
     */
    void checkPermission(String cid, String type, Callback<Boolean> callback);

    /**
     * 观看者发起举报
     *
     * @param req 举报请求，参考 {@link ReportReqObject}
     * @param callback 回调，参考 {@link ReportRspObject}
     */
    void report(ReportReqObject req, Callback<ReportRspObject> callback);

    /**
     * 改变直播公开类型
     *
     * @param liveUuid 直播Uuid
     * @param uuid 用户id
     * @param publicType 公开类型
     * @param callback 回调 参考 {@link LiveInfoObject}
     */
    void updatePublicType(String liveUuid, String uuid, int publicType, Callback<LiveInfoObject> callback);

    /***
     * 设置观众侧分享类型
     * @param uuid 观看者id
     * @param cid 会话id
     * @param publicType 公开类型
     * @param callback 回调 参考 {@link LiveInfoObject}
     */
    void setViewerShareType(String uuid, String cid, int publicType, Callback<LiveInfoObject> callback);

    /**
     * 拉取直播详情
     *
     * @param liveUuid 直播uuid
     * @param uuid 用户id
     * @param callback 回调 参考 {@link LiveDetailObject}
     */
    void getLiveDetail(String liveUuid, String uuid, Callback<LiveDetailObject> callback);

    /**
     * 获取直播开放详情
     * @param liveUuid liveUuid
     * @param uuid uuid
     * @param callback 回调 {@link OpenLiveDetailObject}
     */
    void getOpenLiveDetail(String liveUuid, String uuid, Callback<OpenLiveDetailObject> callback);

    /***
     * 拉取直播权限信息
     * @param cid 会话id
     * @param callback 回调 参考 {@link LiveInfoObject}
     */
    @Deprecated
    void checkLivePermission(String cid, Callback<LiveInfoObject> callback);

    /***
     * 拉取直播权限信息
     * @param req checkLivePermission请求体 参考 {@link CheckLivePermissionReq}
     * @param callback 回调 参考 {@link CheckLivePermissionRspObject}
     */
    void checkLivePermissionV2(CheckLivePermissionReq req, Callback<CheckLivePermissionRspObject> callback);

    /***
     * 拉取直播权限信息
     * @param cid 会话id
     * @param uuid 登录人的uuid
     * @param callback 回调 参考 {@link LiveInfoObject}
     */
    void getLiveAuthInfo(String cid, String uuid, Callback<LiveInfoObject> callback);

    /**
     * 获取直播的指标
     *
     * @param liveUuid 直播uuid
     * @param uuid 用户id
     * @param callback 回调 {@link LiveStatisticsObject}
     */
    void getLiveStatistics(String liveUuid, String uuid, Callback<LiveStatisticsObject> callback);

    /***
     * 获取实时的度量指标
     *
     * @param liveUuid 直播uuid
     * @param uuid 用户id
     * @param callback 回调 {@link LiveStatisticsObject}
     */
    void getRealTimeLiveStatistics(String liveUuid, String uuid, Callback<LiveStatisticsObject> callback);

    /***
     * 拉取直播公开信息
     * @param liveUuid 直播uuid
     * @param uuid 用户id
     * @param callback 回调 参考 {@link LiveInfoObject}
     */
    void getPublicTypeInfo(String liveUuid, String uuid, Callback<LiveInfoObject> callback);

    /**
     * 获取直播配置
     *
     * @param req 请求体 参考 {@link GetLiveConfigReqModel}
     * @param callback 回调 参考 {@link GetLiveConfigRspObject}
     */
    void getLiveConfig(GetLiveConfigReqModel req, Callback<GetLiveConfigRspObject> callback);

    /**
     * 获取直播信息
     *
     * @param req 请求体列表 参考 {@link GetLiveInfoReqModel}
     * @param callback 回调 参考 {@link GetLiveInfoRspObject}
     */
    void getLiveInfos(List<GetLiveInfoReqModel> req, Callback<List<GetLiveInfoRspObject>> callback);

    /**
     * 获取直播动态消息未读数量
     *
     * @param callback 回调 参考 {@link LiveDynamicMsgObject}
     */
    void getDynamicMsgUnreadCount(Callback<LiveDynamicMsgObject> callback);

    /**
     * 拉取历史直播，“我发起的直播”
     *
     * @param pageSize 分页大小
     * @param nextCursor 分页游标
     * @param callback 回调 参考 {@link ListLiveRecordsRspObject}
     */
    void getLiveRecordsStartByMe(int pageSize, int nextCursor, Callback<ListLiveRecordsRspObject> callback);

    /**
     * 拉取历史直播，“我参加的直播”
     *
     * @param orgId 企业Id
     * @param pageSize 分页大小
     * @param nextCursor 分页游标
     * @param callback 回调 参考 {@link ListLiveRecordsRspObject}
     */
    void getLiveRecordsAroundMe(int orgId, int pageSize, int nextCursor, Callback<ListLiveRecordsRspObject> callback);

    /**
     * 拉取直播记录列表
     *
     * @param factorKey 请求体 参考 {@link ListLiveRecordsReqObject}
     * @param callback 回调 参考 {@link ListLiveRecordsRspObject}
     */
    void listLiveRecords(ListLiveRecordsReqObject factorKey, Callback<ListLiveRecordsRspObject> callback);

    /**
     * 拉取直播观看者列表
     *
     * @param factorKey 请求体 参考 {@link ListLiveViewersReqObject}
     * @param callback 回调 参考 {@link ListLiveViewersRspObject}
     */
    void listLiveViewers(ListLiveViewersReqObject factorKey, Callback<ListLiveViewersRspObject> callback);

    /**
     * 拉取直播观看者列表
     *
     * @param factorKey 请求体 参考 {@link ListLiveViewersReqObject}
     * @param callback 回调 参考 {@link ListLiveViewersRspObject}
     */
    void listLiveViewersV2(ListLiveViewersReqObject factorKey, Callback<ListLiveViewersRspObject> callback);

    /**
     * 获取推荐直播记录
     *
     * @param uuid 请求体 参考 {@link RecommendRecordReq}
     * @param callback 回调 参考 {@link RecommendRecordRspObject}
     */
    void getRecommendRecords(RecommendRecordReq uuid, Callback<RecommendRecordRspObject> callback);

    /**
     * 获取推荐直播记录
     *
     * @param uuid 请求体 参考 {@link RecommendRecordReq}
     * @param callback 回调 参考 {@link RecommendRecordRspV2Object}
     */
    void getRecommendRecordsV2(RecommendRecordReq uuid, Callback<RecommendRecordRspV2Object> callback);

    /**
     * 列举直播分享的cid列表
     *
     * @param req 请求体 参考 {@link ListSharedCidsReqModel}
     * @param callback 回调 参考 {@link ListSharedCidsRspModel}
     */
    void listSharedCids(ListSharedCidsReqModel req, final Callback<ListSharedCidsRspModel> callback);

    /**
     * 添加主播
     *
     * @param uuid 操作人的uuid
     * @param ids 需要添加的人
     * @param callback 回调 参考 {@link AnchorObject}
     */
    void addAnchors(String uuid, List<AnchorObject> ids, Callback<List<AnchorObject>> callback);

    /**
     * 删除主播
     *
     * @param uuid 操作人的uuid
     * @param ids 需要删除的人
     * @param callback 回调
     */
    void delAnchors(String uuid, List<Long> ids, Callback<Void> callback);

    /**
     * 获取主播列表
     *
     * @param req 请求体 参考 {@link ListAnchorReqObject}
     * @param callback 回调 参考 {@link ListAnchorRspObject}
     */
    void listAnchors(ListAnchorReqObject req, Callback<ListAnchorRspObject> callback);

    /**
     * 开始计时
     *
     * @param req 请求体 参考 {@link StartTimingV2Req}
     * @param callback 回调 参考 {@link StartTimingV2RspObject}
     */
    void startTimingV2(StartTimingV2Req req, final Callback<StartTimingV2RspObject> callback);

    /**
     * 继续计时
     *
     * @param req 请求体 参考 {@link ContinueTimingReq}
     * @param callback 回调 参考 {@link ContinueTimingRspObject}
     */
    void continueTiming(ContinueTimingReq req, final Callback<ContinueTimingRspObject> callback);

    /**
     * 结束计时
     *
     * @param req 请求体 参考 {@link EndTimingV2Req}
     * @param callback 回调 参考 {@link EndTimingV2RspObject}
     */
    void endTimingV2(EndTimingV2Req req, final Callback<EndTimingV2RspObject> callback);

    /**
     * 修改直播回放名称
     *
     * @param uuid uuid
     * @param liveUuid 直播回放Uuid
     * @param name 直播回放名称
     * @param callback 回调
     */
    void renameLiveRecord(String uuid, String liveUuid, String name, Callback<Void> callback);

    /**
     * 删除直播回放
     *
     * @param uuid uuid
     * @param liveUuids 直播回放Uuid
     * @param callback 回调
     */
    void delLiveRecord(String uuid, List<String> liveUuids, Callback<Void> callback);

    /**
     * 获取直播回放
     *
     * @param cid 会话id
     * @param liveUuid 直播回放Uuid
     * @param callback 回调 {@link LiveInfoObject}
     */
    void getLiveRecord(String cid, String liveUuid, Callback<LiveInfoObject> callback);

    /**
     * 评论直播回放
     *
     * @param uuid uuid
     * @param liveUuid 直播回放Uuid
     * @param comment 评论
     * @param callback 回调
     */
    void commentRecord(String uuid, String liveUuid, String comment, Callback<Void> callback);

    /**
     * 分享直播回放
     *
     * @param req 请求体 参考 {@link ShareLiveRecordReqModel}
     * @param callback 回调 参考 {@link ShareLiveRecordRspModel}
     */
    void shareTo(ShareLiveRecordReqModel req, final Callback<ShareLiveRecordRspModel> callback);

    /**
     * 分享到群
     *
     * @param req 分享请求体
     * @param callback 回调 参考 {@link ShareToRspModel}
     */
    void shareTo(ShareToReqModel req, final Callback<ShareToRspModel> callback);

    /**
     * 发送未观看提醒
     *
     * @param req 请求体 参考 {@link UnwatchDingReqModel}
     * @param callback 回调
     */
    void sendUnwatchDing(UnwatchDingReqModel req, final ApiEventListener<Void> callback);

    /**
     * 设置群直播开关
     *
     * @param uuid 用户id
     * @param cid 会话id
     * @param callback 回调
     */
    void setGroupLiveSwitch(String uuid, String cid, Callback<Void> callback);

    /***
     * 设置直播动态消息已读
     *
     * @param count 已读条数
     * @param callback 回调 参考 {@link LiveDynamicMsgObject}
     */
    void setDynamicMsgReadCount(int count, Callback<LiveDynamicMsgObject> callback);

    /**
     * 通用mtop远程调用
     *
     * @param req 请求体 参考 {@link MTopReqObject}
     * @param callback 回调 参考 {@link String}
     */
    void mtop(MTopReqObject req, Callback<String> callback);

    /**
     * 连麦申请
     *
     * @param req 请求体 参考 {@link CallReqObject}
     * @param callback 回调 参考 {@link CallRspObject}
     */
    void call(CallReqObject req, final Callback<CallRspObject> callback);

    /**
     * Submits a request to join the mic-link queue described by ApplyForWheatReqModel. The result
     * arrives through the callback as an ApplyForWheatRspObject, whose count field holds the
     * number of applicants. This method has no javadoc of its own, unlike the call-related
     * methods, so the request fields are defined only by the model class.
     */
    void applyForWheat(ApplyForWheatReqModel request, Callback<ApplyForWheatRspObject> callback);

    /**
     * Withdraws an earlier applyForWheat request. The CancelApplyWheatRspObject delivered to the
     * callback has no fields. A non-null result only tells the caller that the server answered.
     */
    void cancelApplyForWheat(CancelApplyWheatReqModel request, Callback<CancelApplyWheatRspObject> callback);

    /**
     * Lists the users who have applied through applyForWheat, as defined by
     * ListApplyWheatUserReqModel. The list comes back in a ListApplyWheatUserRspObject. Keep this
     * together with applyForWheat and cancelApplyForWheat, since the three calls share the same
     * queue.
     */
    void listApplyWheatUser(ListApplyWheatUserReqModel request, Callback<ListApplyWheatUserRspObject> callback);

    /**
     * 连麦请求应答
     *
     * @param req 请求体 参考 {@link CallAnswerReqObject}
     * @param callback 回调 参考 {@link CallAnswerRspObject}
     */
    void callAnswer(CallAnswerReqObject req, final Callback<CallAnswerRspObject> callback);

    /**
     * 连麦取消
     *
     * @param req 请求体 参考 {@link CancelCallReqObject}
     * @param callback 回调 参考 {@link CancelCallRspObject}
     */
    void cancelCall(CancelCallReqObject req, final Callback<CancelCallRspObject> callback);

    /**
     * 加入信令通道
     *
     * @param req 请求体 参考 {@link JoinChannelReqObject}
     * @param callback 回调 参考 {@link JoinChannelRspObject}
     */
    void joinChannel(JoinChannelReqObject req, final Callback<JoinChannelRspObject> callback);

    /**
     * 离开信令通道
     *
     * @param req 请求体 参考 {@link LeaveChannelReqObject}
     * @param callback 回调 参考 {@link LeaveChannelRspObject}
     */
    void leaveChannel(LeaveChannelReqObject req, final Callback<LeaveChannelRspObject> callback);

    /**
     * 踢人
     *
     * @param req 请求体 参考 {@link KickReqObject}
     * @param callback 回调 参考 {@link KickRspObject}
     */
    void kick(KickReqObject req, final Callback<KickRspObject> callback);

}
