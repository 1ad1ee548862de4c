/*
 * RPC calls that each take a SyncRecord: getDiff answers with a PayloadBatch, ackDiff with
 * nothing, and getState, marked AntRpcCache, with a SyncRecord.
 */
package com.alibaba.wukong.idl.sync.client;

import com.alibaba.wukong.auth.PayloadBatch;
import com.alibaba.wukong.auth.SyncRecord;
import com.selrovel.idl.AntRpcCache;

import unnamed.Callback2;
import unnamed.RpcService;

public interface SyncService extends RpcService {

    void getDiff(SyncRecord syncRecord, Callback2<PayloadBatch> callback);

    void ackDiff(SyncRecord syncRecord, Callback2<Void> callback);

    @AntRpcCache
    void getState(SyncRecord syncRecord, Callback2<SyncRecord> callback);
}
