/*
 * Declares the enter-room and leave-room calls. Each takes its own request model and reports its
 * response model through Callback2.
 */
package com.alibaba.android.dingtalk.live.idl.client;

import com.alibaba.android.dingtalk.live.idl.models.EnterRoomReqModel;
import com.alibaba.android.dingtalk.live.idl.models.EnterRoomRspModel;
import com.alibaba.android.dingtalk.live.idl.models.LeaveRoomReqModel;
import com.alibaba.android.dingtalk.live.idl.models.LeaveRoomRspModel;
import com.selrovel.idl.AppName;

import unnamed.Callback2;
import unnamed.IdlService;

/**
 * No method here returns a value; results arrive only through the callbacks.
 */
@AppName("DD")
public interface LiveRoomService extends IdlService {

    /**
     * 进房
     * @param enterRoomReqModel
     * @param callback
     */
    void enterRoom(EnterRoomReqModel enterRoomReqModel, Callback2<EnterRoomRspModel> callback);

    /**
     * 离房
     * @param leaveRoomReqModel
     * @param callback
     */
    void leaveRoom(LeaveRoomReqModel leaveRoomReqModel, Callback2<LeaveRoomRspModel> callback);
}
