package com.alibaba.android.dingtalk.userbase.service;

import com.alibaba.android.dingtalk.userbase.idl.AFlowProcessExtModel;
import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.arw;
import unnamed.asn;

@AppName("DD")
public interface AFlowProcessIService extends asn {
    /**
     * uid is a primitive long, so a caller cannot pass null here.
     */
    void getExtProcessesRelatedToAttendance(long uid, arw<List<AFlowProcessExtModel>> callback);
}
