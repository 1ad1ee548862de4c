/*
 * Declares a single pass-through call: a JSON string goes in and a string comes back through
 * Callback2.
 */
package com.alibaba.android.dingtalk.live.idl.client;

import com.selrovel.idl.AppName;

import unnamed.Callback2;
import unnamed.IdlService;

/**
 * 隧道 Service
 */
@AppName("DD")
public interface TunnelIService extends IdlService {
    void mtop(String json, Callback2<String> callback);
}
