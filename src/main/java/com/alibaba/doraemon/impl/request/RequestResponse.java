/*
 * Holds the result of an HTTP request: status code, headers, body stream and length, plus an error
 * message for failures or the cache client and request for successes. clone makes a copy whose
 * body can be read on its own, picking one of two strategies by a runtime switch. Small bodies are
 * copied into a pooled buffer and the original stream is rewound; larger successful bodies are
 * reloaded from a cache instead. RequestQueueV2 uses these clones to hand one fetched result to
 * several requests.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.utils.CommonUtils;

import java.io.IOException;
import java.util.Map;

public class RequestResponse implements Response {
    private int mStatusCode;
    private long mLength;
    private Map<String, String> mHeaders;
    private RequestInputStream mRequestInputStream;
    private boolean mIsSuccess = false;
    private String mErrorMsg;
    private CacheClient mCacheClient;
    private Request mRequest;
    private Exception mException;

    /**
     * Failure response without a body: delegates with a null stream, length 0 and no headers.
     */
    public RequestResponse(int statusCode, String errMsg) {
        this(statusCode, errMsg, null, 0, null);
    }

    /**
     * Failure response; no cache client or request is kept, so its clones can only copy the body,
     * never reload it.
     */
    public RequestResponse(int statusCode, String errMsg, RequestInputStream response, long length,
                           Map<String, String> headers) {
        mIsSuccess = false;
        mErrorMsg = errMsg;
        mStatusCode = statusCode;
        mRequestInputStream = response;
        mLength = length;
        mHeaders = headers;
    }

    /**
     * Success response; the cache client and request are kept so that a clone of a large body can
     * be reloaded from cache rather than copied.
     */
    public RequestResponse(int statusCode, RequestInputStream response, long length,
                           Map<String, String> headers, CacheClient cacheClient, Request request) {
        mIsSuccess = true;
        mStatusCode = statusCode;
        mRequestInputStream = response;
        mLength = length;
        mHeaders = headers;
        mCacheClient = cacheClient;
        mRequest = request;
    }

    @Override
    public boolean isSuccess() {
        return mIsSuccess;
    }

    @Override
    public String getErrorDescription() {
        return mErrorMsg;
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public Map<String, String> getResponseHeaders() {
        return mHeaders;
    }

    /**
     * Returns null both when there are no headers and when the key is absent.
     */
    @Override
    public String getResponseHeader(String key) {
        return null == mHeaders ?
                null : (mHeaders.containsKey(key) ? mHeaders.get(key) : null);
    }

    @Override
    public RequestInputStream getResponseBody() {
        return mRequestInputStream;
    }

    @Override
    public long dataLength() {
        return mLength;
    }

    /**
     * Uses doCloneV2 when the response-optimisation switch is on and doCloneV1 otherwise; either
     * may return null in the success cases noted on them.
     */
    @Override
    public Response clone() {
        if (DoraemonSwitch.isRequestResponseOptEnable()) {
            return doCloneV2();
        } else {
            return doCloneV1();
        }
    }

    /*
     * 限定大小512K
     * body为outputstream，且只能读一次，所以返回一个inputstream
     */
    public Response doCloneV2() {
        // A success clone is null when an in-range body stream is null, when copying throws, or
        // when no cache yields data; a failure clone is always built, without a body if copying
        // fails.
        Response cloneObject = null;
        if (mIsSuccess) {
            /**
             * read file download data from outres
             */
            if (mLength > 0 && mLength <= 512 * 1000) {
                if (null != mRequestInputStream) {
                    try {
                        // The read limit equals the body length so the reset in finally can rewind
                        // the original stream after the whole body has been copied, leaving it
                        // readable for its owner.
                        mRequestInputStream.mark((int) mLength);
                        final PooledByteBuffer output = PoolFactory.getInstance()
                                .getPooledByteBufferFactory().newByteBuffer(mRequestInputStream);
                        RequestInputStream inputStream = OutInputStream
                                .fromPooledByteBuffer(output, output.size());
                        cloneObject = new RequestResponse(mStatusCode, inputStream,
                                mLength, mHeaders, mCacheClient, mRequest);
                    } catch (Throwable t) {
                        if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                            t.printStackTrace();
                        }
                        DoraemonLog.outLogError("", CommonUtils.getAppendString(", RequestResponse:", CommonUtils.getStackMsg(t)));
                    } finally {
                        try {
                            // Runs whether or not the copy succeeded, returning the original
                            // stream to the mark.
                            mRequestInputStream.reset();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (null != mRequest) {
                // Cache lookup order: this response's own cache client, then the default cache if
                // the request is cacheable, then the temporary cache, each tried only while
                // nothing has been found.
                if( null != mCacheClient) {
                    cloneObject = mCacheClient.onReadData(mRequest);
                }

                if(null == cloneObject ) {
                    if(mRequest.isCacheable()) {
                        cloneObject = CacheClientManager.getInstance().getDefaultCacheClient().onReadData(mRequest);
                    }
                    if(null == cloneObject ) {
                        cloneObject = CacheClientManager.getInstance().getTmpCacheClient().onReadData(mRequest);
                    }
                }
            }
        } else {
            // A failure body is copied whatever its size; the 512000-byte bound applies only to
            // successes.
            if (null != mRequestInputStream && mLength > 0) {
                try {
                    mRequestInputStream.mark((int) mLength);
                    PooledByteBuffer output = PoolFactory.getInstance()
                            .getPooledByteBufferFactory().newByteBuffer(mRequestInputStream);
                    RequestInputStream inputStream = OutInputStream
                            .fromPooledByteBuffer(output, output.size());
                    cloneObject = new RequestResponse(mStatusCode, mErrorMsg, inputStream, mLength,
                            mHeaders);
                } catch (Throwable t) {
                    if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                        t.printStackTrace();
                    }
                    DoraemonLog.outLogError("", CommonUtils.getAppendString(", RequestResponse:", CommonUtils.getStackMsg(t)));
                    // If copying fails, the clone keeps status, message and headers but has no
                    // body and length 0.
                    cloneObject = new RequestResponse(mStatusCode, mErrorMsg, null, 0, mHeaders);
                } finally {
                    try {
                        mRequestInputStream.reset();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                cloneObject = new RequestResponse(mStatusCode, mErrorMsg, null, 0, mHeaders);
            }
        }
        if (null == cloneObject) {
            DoraemonLog.outLogError("", CommonUtils.getAppendString(", RequestResponse: cloneObject is null , mIsSuccess=", mIsSuccess));
        }
        return cloneObject;
    }

    /**
     * Same copying as doCloneV2, but a large or empty successful body is reloaded only through
     * this response's own cache client, with no default or temporary cache fallback, and failures
     * are just printed.
     */
    public Response doCloneV1() {
        Response cloneObject = null;
        if (mIsSuccess) {
            /**
             * read file download data from outres
             */
            if (mLength > 0 && mLength <= 512 * 1000) {
                if (null != mRequestInputStream) {
                    try {
                        mRequestInputStream.mark((int) mLength);

                        PooledByteBuffer output = PoolFactory.getInstance()
                                .getPooledByteBufferFactory().newByteBuffer(mRequestInputStream);
                        RequestInputStream inputStream = OutInputStream
                                .fromPooledByteBuffer(output, output.size());
                        cloneObject = new RequestResponse(mStatusCode, inputStream,
                                mLength, mHeaders, mCacheClient, mRequest);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    } finally {
                        try {
                            mRequestInputStream.reset();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Without both a cache client and a request the clone stays null.
                if (null != mCacheClient && null != mRequest) {
                    cloneObject = mCacheClient.onReadData(mRequest);
                }
            }
        } else {
            if (null != mRequestInputStream && mLength > 0) {
                try {
                    mRequestInputStream.mark((int) mLength);
                    PooledByteBuffer output = PoolFactory.getInstance()
                            .getPooledByteBufferFactory().newByteBuffer(mRequestInputStream);
                    RequestInputStream inputStream = OutInputStream
                            .fromPooledByteBuffer(output, output.size());
                    cloneObject = new RequestResponse(mStatusCode, mErrorMsg, inputStream, mLength,
                            mHeaders);
                } catch (Throwable t) {
                    t.printStackTrace();
                    cloneObject = new RequestResponse(mStatusCode, mErrorMsg, null, 0, mHeaders);
                } finally {
                    try {
                        mRequestInputStream.reset();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                cloneObject = new RequestResponse(mStatusCode, mErrorMsg, null, 0, mHeaders);
            }
        }
        return cloneObject;
    }

    /**
     * Stores an exception for later retrieval through getException; nothing else in this class
     * reads it.
     */
    public void setException(Exception e) {
        mException = e;
    }

    public Exception getException() {
        return mException;
    }
}
