package com.youku.ups.common;

/**
 * Where a play-info request failed, or NO_ERROR.
 */
public enum ErrorCodeType {
    NO_ERROR,
    PARAM_ERROR,
    LOCAL_ERROR,
    HTTP_ERROR,
    MTOP_ERROR,
    JSON_ERROR,
    SYS_ERROR,
    UPS_ERROR,
    USER_CANCEL
}
