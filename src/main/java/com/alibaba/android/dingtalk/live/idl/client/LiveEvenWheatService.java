/*
 * Declares the calls around wheat requests and guest calls in a live: listing users who applied
 * for wheat, applying and cancelling an application, joining and leaving a channel, calling a
 * guest, cancelling that call, answering or hanging up, reporting, and kicking. Each method takes
 * one request model and delivers the matching response model through a Callback2 typed for that
 * response. No method returns a value, so every result, including a failure, reaches the caller
 * only through its callback. The interface holds no state of its own; it is a list of
 * declarations.
 */
package com.alibaba.android.dingtalk.live.idl.client;

import com.alibaba.android.dingtalk.live.idl.models.ApplyForWheatReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ApplyForWheatRspModel;
import com.alibaba.android.dingtalk.live.idl.models.CallAnswerReqModel;
import com.alibaba.android.dingtalk.live.idl.models.CallAnswerRspModel;
import com.alibaba.android.dingtalk.live.idl.models.CallReqModel;
import com.alibaba.android.dingtalk.live.idl.models.CallRspModel;
import com.alibaba.android.dingtalk.live.idl.models.CancelApplyWheatReqModel;
import com.alibaba.android.dingtalk.live.idl.models.CancelApplyWheatRspModel;
import com.alibaba.android.dingtalk.live.idl.models.CancelCallReqModel;
import com.alibaba.android.dingtalk.live.idl.models.CancelCallRspModel;
import com.alibaba.android.dingtalk.live.idl.models.JoinChannelReqModel;
import com.alibaba.android.dingtalk.live.idl.models.JoinChannelRspModel;
import com.alibaba.android.dingtalk.live.idl.models.KickReqModel;
import com.alibaba.android.dingtalk.live.idl.models.KickRspModel;
import com.alibaba.android.dingtalk.live.idl.models.LeaveChannelReqModel;
import com.alibaba.android.dingtalk.live.idl.models.LeaveChannelRspModel;
import com.alibaba.android.dingtalk.live.idl.models.ListApplyWheatUserReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ListApplyWheatUserRspModel;
import com.alibaba.android.dingtalk.live.idl.models.ReportReqModel;
import com.alibaba.android.dingtalk.live.idl.models.ReportRspModel;
import com.selrovel.idl.AppName;

import unnamed.Callback2;
import unnamed.IdlService;

/**
 * The AppName value is declared once, at interface level rather than per method, so it covers all
 * ten declarations below, and any method added here falls under the same value. Most request and
 * response models share a stem with their method, but cancelApplyForWheat uses
 * CancelApplyWheatReqModel and CancelApplyWheatRspModel, so search by type rather than by method
 * name.
 */
@AppName("DD")
public interface LiveEvenWheatService extends IdlService {

    /**
     * 获取申请上麦用户列表
     * @param reqModel
     * @param callback
     */
    void listApplyWheatUser(ListApplyWheatUserReqModel reqModel, Callback2<ListApplyWheatUserRspModel> callback);

    /**
     * 申请上麦
     * @param reqModel
     * @param callback
     */
    void applyForWheat(ApplyForWheatReqModel reqModel, Callback2<ApplyForWheatRspModel> callback);

    /**
     * 取消申请上麦
     * @param reqModel
     * @param callback
     */
    void cancelApplyForWheat(CancelApplyWheatReqModel reqModel, Callback2<CancelApplyWheatRspModel> callback);

    /**
     * 申请进入频道
     */
    void joinChannel(JoinChannelReqModel reqModel, Callback2<JoinChannelRspModel> callback);

    /**
     * 离开频道
     */
    void leaveChannel(LeaveChannelReqModel reqModel, Callback2<LeaveChannelRspModel> callback);

    /**
     * 呼叫嘉宾
     *
     */
    void call(CallReqModel reqModel, Callback2<CallRspModel> callback);

    /**
     * 上报
     *
     */
    void report(ReportReqModel reqModel, Callback2<ReportRspModel> callback);

    /**
     * 踢出
     *
     */
    void kick(KickReqModel reqModel, Callback2<KickRspModel> callback);

    /**
     * 取消呼叫
     *
     */
    void cancelCall(CancelCallReqModel reqModel, Callback2<CancelCallRspModel> callback);

    /**
     * 通话接听/挂断
     *
     */
    void callAnswer(CallAnswerReqModel reqModel, Callback2<CallAnswerRspModel> callback);
}
