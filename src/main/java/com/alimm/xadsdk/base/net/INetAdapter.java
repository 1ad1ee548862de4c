package com.alimm.xadsdk.base.net;

import unnamed.AdHttpRequest;

/**
 * Carries the SDK's HTTP requests (ad requests and monitor links). Called on a worker thread.
 */
public interface INetAdapter {
    AdNetResponse execute(AdHttpRequest request);
}
