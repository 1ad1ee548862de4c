package com.youku.ups.model;

import com.youku.ups.UpsInfoDelegate;
import com.youku.ups.common.ErrorCodeType;

/**
 * Told the outcome of a play-info request: the answer, or where it failed.
 */
public interface OnRequestUpsInfoListerner {
    void onRequestSucc(UpsInfoDelegate upsInfoDelegate);

    void onRequestFail(ErrorCodeType errorCodeType, int httpCode, String errorMsg, UpsInfoDelegate upsInfoDelegate);
}
