/*
 * Wraps three calls to the remote SyncService in one pattern: fetching a diff, fetching the sync
 * state and acknowledging a diff. Each method reports a null request through the callback.
 * Otherwise it wraps the callback in an RpcCallback whose convertDo maps the raw response to the
 * callback's type, logs the call tagged with that wrapper's mid, and sends request.toModel() to
 * the service found through ServiceLocator. Results arrive asynchronously on the wrapper, because
 * the methods return nothing.
 */
package com.alibaba.wukong.auth;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.idl.sync.client.SyncService;

import unnamed.TraceUtils;
import unnamed.RpcCallback;
import unnamed.ServiceLocator;

/**
 * 同步客户端
 *
 */
public class AuthSyncClient {

    /**
     * 增量拉取
     *
     * @param request {@link SyncInfo} 请求参数
     * @param callback 回调函数（如果成功，返回变化的数据）
     */
    public void fetchDiff(SyncInfo request, final Callback<PayloadBatch> callback) {
        // A null request is reported with error code 101002 and no RPC is made; if the callback is
        // also null, the call does nothing.
        if (request == null) {
            if(callback != null ){
                callback.onException("101002", "PARAMETER_ERR param is null");
            }
            return;
        }
        // The response is passed through unchanged, so both type parameters are PayloadBatch.
        RpcCallback<PayloadBatch, PayloadBatch> rpcCallback = new RpcCallback<PayloadBatch, PayloadBatch>(callback) {
            @Override
            public PayloadBatch convertDo(PayloadBatch response) {
                return response;
            }
        };

        // The log line is tagged with the wrapper's mid, which ties it to this particular call.
        TraceUtils.logInfoWithId("[TAG] Sync rpc",
                "[RPC] sync getDiff", rpcCallback.getMid(), "base");
        ServiceLocator.getService(SyncService.class).getDiff(request.toModel(), rpcCallback);
    }

    /**
     * 检测同步状态
     *
     * @param request {@link SyncInfo} 请求参数
     * @param callback 回调函数（如果成功，返回同步状态）
     */
    public void fetchState(SyncInfo request, final Callback<SyncInfo> callback) {
        if (request == null) {
            if(callback != null ){
                callback.onException("101002", "PARAMETER_ERR param is null");
            }
            return;
        }
        RpcCallback<SyncRecord, SyncInfo> rpcCallback = new RpcCallback<SyncRecord, SyncInfo>(callback) {
            @Override
            public SyncInfo convertDo(SyncRecord response) {
                // This is the only method that converts: the wire-level SyncRecord is mapped to a
                // SyncInfo before it reaches the caller.
                return SyncInfo.fromModel(response);
            }
        };

        TraceUtils.logInfoWithId("[TAG] Sync rpc",
                "[RPC] sync getState", rpcCallback.getMid(), "base");
        ServiceLocator.getService(SyncService.class).getState(request.toModel(), rpcCallback);
    }

    /**
     * 增量回执
     *
     * @param request {@link SyncInfo} 请求参数
     * @param callback 回调函数（成功)
     */
    public void ackDiff(SyncInfo request, final Callback<Void> callback) {
        if (request == null) {
            if(callback != null ){
                callback.onException("101002", "PARAMETER_ERR param is null");
            }
            return;
        }
        // An acknowledgement carries no payload, so the Void response is forwarded as is.
        RpcCallback<Void, Void> rpcCallback = new RpcCallback<Void, Void>(callback) {
            @Override
            public Void convertDo(Void response) {
                return response;
            }
        };

        TraceUtils.logInfoWithId("[TAG] Sync rpc",
                "[RPC] sync ackDiff", rpcCallback.getMid(), "base");
        ServiceLocator.getService(SyncService.class).ackDiff(request.toModel(), rpcCallback);
    }

}
