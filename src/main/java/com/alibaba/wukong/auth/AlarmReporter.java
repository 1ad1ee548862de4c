/*
 * Sends an AlarmModel to the client log service over RPC; a null model instead gets error code
 * 101002 through the caller's callback, and no call is made.
 */
package com.alibaba.wukong.auth;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.log.client.ClientLogIService;
import com.alibaba.wukong.idl.log.models.AlarmModel;

import unnamed.RpcCallback;
import unnamed.ServiceLocator;
import unnamed.TraceUtils;

public class AlarmReporter {
  public void reportAlarm(AlarmModel model, Callback<Void> callback) {
    if (model == null) {
      if (callback != null) {
        callback.onException("101002", "101002 model is null");
      }
      return;
    }
    // convertDo passes the Void result through unchanged, so the caller's callback gets the RPC
    // result as is.
    final RpcCallback<Void, Void> rpcCallback =
        new RpcCallback<Void, Void>(callback) {
          @Override
          public Void convertDo(Void rpcDo) {
            return rpcDo;
          }
        };
    // The rpcCallback's mid ties this log line to the RPC.
    TraceUtils.logInfoWithId("[TAG] Rpc analytics", "[RPC] Analytics alarm", rpcCallback.getMid(), "base");
    ServiceLocator.getService(ClientLogIService.class).alarm(model, rpcCallback);
  }
}
