/*
 * Single RPC call passing an Integer status, answered with no data.
 */
package com.alibaba.wukong.idl.trace.client;

import unnamed.Callback2;
import unnamed.RpcService;

public interface AppStatusService extends RpcService {

    void switchTo(Integer status, Callback2<Void> callback);
}
