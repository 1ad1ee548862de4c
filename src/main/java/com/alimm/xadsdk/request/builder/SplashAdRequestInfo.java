/*
 * Holds splash ad request settings on top of RequestInfo: a request mode code, a cold start flag,
 * a cache list string, and connect and read timeouts. Defaults are async mode, cold start, an
 * empty cache list and 5000 for each timeout. Every setter except setColdStart logs the new value
 * through LogUtils at debug level before storing it. Each setter returns this for chaining.
 */
package com.alimm.xadsdk.request.builder;

import com.alimm.xadsdk.base.utils.LogUtils;

/**
 * 开屏广告和请求间检查类型的设置
 */
public class SplashAdRequestInfo extends RequestInfo {
    private static final String TAG = SplashAdRequestInfo.class.getSimpleName();
    //默认连接超时时间
    private static final int DEFAULT_CONNECTION_TIMEOUT = 5000;
    //默认读取超时时间
    private static final int DEFAULT_READ_TIMEOUT = 5000;
    /**
     * Codes stored in mRequestType. setRequestType does not check that a value is one of these
     * three.
     */
    public static final int REQUEST_TYPE_ASYNC = 0;
    public static final int REQUEST_TYPE_SYNC_RT = 1;
    public static final int REQUEST_TYPE_SYNC_PRE = 2;
    private int mRequestType = REQUEST_TYPE_ASYNC;
    private boolean mIsColdStart = true;
    /**
     * Starts as an empty string rather than null, so getCacheList returns a non-null value unless
     * setCacheList is passed null.
     */
    private String mCacheList = "";
    private int mConnectTimeout = DEFAULT_CONNECTION_TIMEOUT;
    /**
     * Both timeouts start at 5000, and their setters store any int unchanged, including zero or
     * negative values.
     */
    private int mReadTimeout = DEFAULT_READ_TIMEOUT;

    public boolean isColdStart() {
        return mIsColdStart;
    }

    public SplashAdRequestInfo setColdStart(boolean isColdStart) {
        mIsColdStart = isColdStart;
        return this;
    }

    /**
     * True only for code 0, so both synchronous types and any unrecognised code count as not
     * async.
     */
    public boolean isAsyncMode() {
        return mRequestType == REQUEST_TYPE_ASYNC;
    }

    public int getRequestType() {
        return mRequestType;
    }

    public SplashAdRequestInfo setRequestType(int requestType) {
        LogUtils.d(TAG, "setRequestType: requestType = " + requestType);
        mRequestType = requestType;
        return this;
    }

    public String getCacheList() {
        return mCacheList;
    }

    public SplashAdRequestInfo setCacheList(String cacheList) {
        LogUtils.d(TAG, "setCacheList: cacheList = " + cacheList);
        mCacheList = cacheList;
        return this;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public SplashAdRequestInfo setConnectTimeout(int connectTimeout) {
        LogUtils.d(TAG, "setConnectTimeout: connectTimeout = " + connectTimeout);
        mConnectTimeout = connectTimeout;
        return this;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }

    public SplashAdRequestInfo setReadTimeout(int readTimeout) {
        LogUtils.d(TAG, "setReadTimeout: readTimeout = " + readTimeout);
        mReadTimeout = readTimeout;
        return this;
    }
}
