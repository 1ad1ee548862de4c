/*
 * RPC calls for cloud settings: one sends a ModuleAuthRequest and returns a Long, the other sends
 * the current settings version.
 */
package com.alibaba.wukong.idl.setting.client;

import com.alibaba.wukong.auth.ModuleAuthRequest;
import com.selrovel.idl.AntRpcCache;

import unnamed.Callback2;
import unnamed.RpcService;

public interface CloudSettingIService extends RpcService {

    void updateCloudSettings(ModuleAuthRequest moduleAuthRequest, Callback2<Long> callback);

    @AntRpcCache
    void getLatestSetting(long currVersion, Callback2<Void> callback);
}
