package com.youku.ups.request.model;

import com.youku.ups.bean.UpsErrorInfo;
import com.youku.ups.bean.UpsInfo;
import com.youku.ups.common.ErrorCodeType;

/**
 * The outcome of one play-info request: the answer's text and parsed beans, or where and why it
 * failed, and what it cost.
 */
public class RequestResult {
    public String url;
    public boolean isSuccess;
    public int code;
    public String msg;
    public String data;
    public String headers;
    public ErrorCodeType errorCodeType;
    public UpsInfo upsInfo;
    public UpsErrorInfo upsErrorInfo;
    public int httpCode;
    public String responeData;
    public long netCostTs;
    public long jsonParserCostTs;
    public long serverCostTs;
    public int retryCount;
}
