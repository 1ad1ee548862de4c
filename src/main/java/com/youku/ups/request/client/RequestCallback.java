package com.youku.ups.request.client;

import com.youku.ups.request.model.RequestResult;

/**
 * Told the result of a request sent in the background.
 */
public interface RequestCallback {
    void onRequestDone(RequestResult result);
}
