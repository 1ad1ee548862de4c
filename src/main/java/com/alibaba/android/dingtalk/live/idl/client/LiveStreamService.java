/*
 * Declares the live stream calls: setting a group's live switch, reading live config, and checking
 * permission. The permission check has two forms, a V2 request object and a deprecated
 * string-based call that answers with LiveInfoModel. Lifecycle calls follow: create, publish,
 * start and stop each take their own request model and return their own response model. joinGroup
 * is the only call whose models come from the rpc.model package rather than idl.models, so changes
 * to those types sit apart from the rest. The remaining calls fetch one live's details, fetch live
 * info in three list forms, share a live, and list the conversations it was shared to. Every
 * method returns void and hands its result to a Callback2 typed with the response.
 */
package com.alibaba.android.dingtalk.live.idl.client;

import com.alibaba.android.dingtalk.live.idl.models.CheckLivePermissionReq;
import com.alibaba.android.dingtalk.live.idl.models.CheckLivePermissionRsp;
import com.alibaba.android.dingtalk.live.idl.models.CreateLiveReqModel;
import com.alibaba.android.dingtalk.live.idl.models.CreateLiveRspModel;
import com.alibaba.android.dingtalk.live.idl.models.GetLiveConfigReqModel;
import com.alibaba.android.dingtalk.live.idl.models.GetLiveConfigRspModel;
import com.alibaba.android.dingtalk.live.idl.models.GetLiveInfoReqModel;
import com.alibaba.android.dingtalk.live.idl.models.GetLiveInfoRspModel;
import com.alibaba.android.dingtalk.live.idl.models.ListSharedCidsReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ListSharedCidsRspModel;
import com.alibaba.android.dingtalk.live.idl.models.LiveDetailModel;
import com.alibaba.android.dingtalk.live.idl.models.LiveInfoListItemModel;
import com.alibaba.android.dingtalk.live.idl.models.LiveInfoListReqModel;
import com.alibaba.android.dingtalk.live.idl.models.LiveInfoModel;
import com.alibaba.android.dingtalk.live.idl.models.PublishLiveReqModel;
import com.alibaba.android.dingtalk.live.idl.models.PublishLiveRspModel;
import com.alibaba.android.dingtalk.live.idl.models.ShareToReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ShareToRspModel;
import com.alibaba.android.dingtalk.live.idl.models.StartLiveReqModel;
import com.alibaba.android.dingtalk.live.idl.models.StartLiveRspModel;
import com.alibaba.android.dingtalk.live.idl.models.StopLiveReqModel;
import com.alibaba.android.dingtalk.live.idl.models.StopLiveRspModel;
import com.alibaba.android.dingtalk.live.rpc.model.JoinGroupReqModel;
import com.alibaba.android.dingtalk.live.rpc.model.JoinGroupRspModel;
import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.Callback2;
import unnamed.IdlService;

/**
 * 直播相关接口
 */
@AppName("DD")
public interface LiveStreamService extends IdlService {

    /**
     * 设置群直播开关
     *
     * @param corpId
     * @param conversationId
     */
    public void setGroupLiveSwitch(String corpId, String conversationId, Callback2<Void> callback);

    /**
     * 获取直播配置
     */
    public void getLiveConfig(GetLiveConfigReqModel getLiveConfigReqModel, Callback2<GetLiveConfigRspModel> callback);


    /**
     * 检查直播权限
     */

    public void checkLivePermissionV2(CheckLivePermissionReq req, Callback2<CheckLivePermissionRsp> callback);

    /**
     * 检查权限相关信息
     * @param liveId
     * @param callback
     */
    @Deprecated
    void checkLivePermission(String liveId, Callback2<LiveInfoModel> callback);

    /**
     * 创建直播
     */
    public void createLive(CreateLiveReqModel createLiveReqModel, Callback2<CreateLiveRspModel> callback);

    /**
     * 发布直播
     * @param publishLiveReqModel
     * @param callback
     */
    void publishLive(PublishLiveReqModel publishLiveReqModel, Callback2<PublishLiveRspModel> callback);

    /**
     * 开始直播
     */
    public void startLive(StartLiveReqModel startLiveReqModel, Callback2<StartLiveRspModel> callback);


    /**
     * 停止直播
     */
    public void stopLive(StopLiveReqModel stopLiveReqModel, Callback2<StopLiveRspModel> callback);

    /**
     * IM加群
     */
    public void joinGroup(JoinGroupReqModel joinGroupReqModel, Callback2<JoinGroupRspModel> callback);

    /**
     * 查询直播详细信息
     *
     * @param corpId
     * @param liveId
     * @param callback
     */
    void getLiveDetail(String corpId, String liveId, Callback2<LiveDetailModel> callback);


    /**
     * 获取直播信息列表
     *
     * @param callback
     */
    void getLiveInfoList(Callback2<List<LiveInfoListItemModel>> callback);
    /**
     * The parameter is named uuids but is a list of LiveInfoListReqModel objects. The result type,
     * List<LiveInfoListItemModel>, is the same as that of the no-argument getLiveInfoList, so one
     * result handler type serves both.
     */
    void getLiveInfoListByUuids(List<LiveInfoListReqModel> uuids, Callback2<List<LiveInfoListItemModel>> callback);
    /**
     * Batch lookup with a different model pair: a list of GetLiveInfoReqModel goes in and a list
     * of GetLiveInfoRspModel comes out. Its callback type differs from the two list calls above,
     * so their handlers cannot be swapped.
     */
    void getLiveInfos(List<GetLiveInfoReqModel> liveUuids, Callback2<List<GetLiveInfoRspModel>> callback);


    /**
     * 分享直播
     *
     * @param model
     * @param callback
     */
    void shareTo(ShareToReqModel model, Callback2<ShareToRspModel> callback);


    /**
     * 查询已分享的会话
     *
     * @param model
     * @param callback
     */
    void listSharedCids(ListSharedCidsReqModel model, Callback2<ListSharedCidsRspModel> callback);
}
