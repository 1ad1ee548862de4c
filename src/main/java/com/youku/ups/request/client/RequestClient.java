package com.youku.ups.request.client;

import com.youku.ups.request.model.RequestData;
import com.youku.ups.request.model.RequestResult;

/**
 * Sends a request, either waiting for its result or handing it to a callback.
 */
public interface RequestClient {
    RequestResult execute(RequestData requestData);

    void execute(RequestData requestData, RequestCallback callback);
}
