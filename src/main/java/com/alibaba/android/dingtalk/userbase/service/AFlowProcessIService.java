/*
 * Declares one asynchronous lookup that takes a user id and hands back a list of extension process
 * models through a Callback2.
 */
package com.alibaba.android.dingtalk.userbase.service;

import com.alibaba.android.dingtalk.userbase.idl.AFlowProcessExtModel;
import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.Callback2;
import unnamed.IdlService;

@AppName("DD")
public interface AFlowProcessIService extends IdlService {
    void getExtProcessesRelatedToAttendance(long uid, Callback2<List<AFlowProcessExtModel>> callback);
}
