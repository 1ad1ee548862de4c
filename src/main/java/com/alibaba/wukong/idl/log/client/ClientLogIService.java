/*
 * RPC calls reporting an uploaded log file via upload or an error via alarm; both return no data,
 * using a Void callback.
 */
package com.alibaba.wukong.idl.log.client;

import com.alibaba.wukong.idl.log.models.AlarmModel;
import com.alibaba.wukong.idl.log.models.UploadModel;

import unnamed.Callback2;
import unnamed.RpcService;

public interface ClientLogIService extends RpcService {
    void upload(UploadModel uploadModel, Callback2<Void> callback);

    void alarm(AlarmModel alarmModel, Callback2<Void> callback);

}
