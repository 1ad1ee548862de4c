package com.youku.ups.request;

import com.youku.ups.request.model.RequestResult;
import com.youku.ups.request.model.UpsGetInfo;

/**
 * One way of sending a play-info request; the result holds the parsed answer or the failure.
 */
public interface UpsRequest {
    RequestResult request(UpsGetInfo info);
}
