/*
 * Holds the state of one request: URL, method, caches, retry and cancel flags, and listeners.
 * Subclasses supply parseNetworkResponse and deliverResponse, which turn raw bytes into T and pass
 * T on. Errors and progress go straight to the listeners set here. The body is the form-encoded
 * getParams unless a subclass overrides getBody.
 */
package com.alibaba.doraemon.impl.request;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.MemoryCacheClient;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RetryPolicy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One request as the request library runs it: URL, method, body, caches, retry policy and the
 * listeners its result goes to. T is the type of the parsed response.
 */
public abstract class VolleyRequest<T> {

    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    private static final String PARAMS_ENCODING = "UTF-8";

    /**
     * volatile because setRedirectUrl may replace it while another thread reads it. getCacheKey
     * and getTrafficStatsTag read this field too, so a redirect changes their results.
     */
    private volatile String mUrl;
    private int mMethod = METHOD_GET;
    private Object mTag;
    private RetryPolicy mRetryPolicy;
    private CacheClient mCacheClient;
    private MemoryCacheClient mMemoryCacheClient;
    private Request mRequest;
    private String mCacheKey;
    private String mAuthNotifyUrl;
    private boolean mShouldCache = true;
    private boolean mSurpportRange;
    /**
     * Both flags are volatile, so a value set on one thread is seen by the thread running the
     * request. Each flag only ever goes from false to true.
     */
    private volatile boolean mCanceled;
    private volatile boolean mIgnoreRetry;
    private boolean mDelivered;
    private long mStartTime;
    private Cache.Entry mCacheEntry;

    protected VolleyResponse.Listener<T> mListener;
    protected VolleyResponse.ErrorListener mErrorListener;

    protected abstract VolleyResponse<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(int statusCode, T response, long dataLength,
                                            Map<String, String> responseHeaders);

    /**
     * With no error listener the error is dropped without notice.
     */
    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    /**
     * Progress goes to the success listener, which carries onProgressChange as well.
     */
    public void deliverProgress(long total, long loaded) {
        if (mListener != null) {
            mListener.onProgressChange(total, loaded);
        }
    }

    /**
     * Hook to refine a network error before it is delivered; the base keeps it.
     */
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        return volleyError;
    }

    public void setListener(VolleyResponse.Listener<T> listener) {
        mListener = listener;
    }

    public void setErrorListener(VolleyResponse.ErrorListener listener) {
        mErrorListener = listener;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * A redirect replaces the URL the request goes to.
     */
    public void setRedirectUrl(String url) {
        // Writes the same field as setUrl. Without an explicit cache key, the cache key follows
        // the new URL.
        mUrl = url;
    }

    public int getMethod() {
        return mMethod;
    }

    public void setMethod(int method) {
        mMethod = method;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
    }

    public CacheClient getCacheClient() {
        return mCacheClient;
    }

    public void setCacheClient(CacheClient cacheClient) {
        mCacheClient = cacheClient;
    }

    public MemoryCacheClient getMemoryCacheClient() {
        return mMemoryCacheClient;
    }

    public void setMemoryCacheClient(MemoryCacheClient memoryCacheClient) {
        mMemoryCacheClient = memoryCacheClient;
    }

    /**
     * The Request (artifact) this one runs for.
     */
    public Request getRequest() {
        return mRequest;
    }

    public void setRequest(Request request) {
        mRequest = request;
    }

    /**
     * The key of the response in the caches: the one set, else the URL.
     */
    public String getCacheKey() {
        // A null or "" key falls back to the URL, so two requests for the same URL share a cache
        // entry unless one of them sets its own key.
        return TextUtils.isEmpty(mCacheKey) ? mUrl : mCacheKey;
    }

    public void setCacheKey(String cacheKey) {
        mCacheKey = cacheKey;
    }

    public String getAuthNotifyUrl() {
        return mAuthNotifyUrl;
    }

    public void setAuthNotifyUrl(String authNotifyUrl) {
        mAuthNotifyUrl = authNotifyUrl;
    }

    public boolean shouldCache() {
        return mShouldCache;
    }

    public void setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
    }

    /**
     * Whether the download may resume from the part already cached (a Range request).
     */
    public boolean isSurpportRange() {
        return mSurpportRange;
    }

    public void setSurpportRange(boolean surpportRange) {
        mSurpportRange = surpportRange;
    }

    public void cancel() {
        // Only raises the flag. Work in progress stops only where the running code checks
        // isCanceled.
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * No more tries after the running one.
     */
    public void ignoreRetry() {
        // The flag is never cleared, so once set it holds for the rest of this request.
        mIgnoreRetry = true;
    }

    public boolean isIgnoreRetry() {
        return mIgnoreRetry;
    }

    public void markDelivered() {
        mDelivered = true;
    }

    public boolean hasHadResponseDelivered() {
        return mDelivered;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public Cache.Entry getCacheEntry() {
        return mCacheEntry;
    }

    public void setCacheEntry(Cache.Entry entry) {
        mCacheEntry = entry;
    }

    /**
     * Tag for TrafficStats: the hash of the URL's host.
     */
    public int getTrafficStatsTag() {
        // Uri.parse does not throw. A URL without a host, such as a "data:" URL, and an empty URL
        // both give tag 0.
        String host = TextUtils.isEmpty(mUrl) ? null : Uri.parse(mUrl).getHost();
        return host == null ? 0 : host.hashCode();
    }

    public void addMarker(String tag) {
        // Two switches must be on for output: VolleyLog.DEBUG here, and the debug log switch
        // checked inside Util.networkLog.
        if (VolleyLog.DEBUG) {
            Util.networkLog(tag, " ", mUrl);
        }
    }

    public void finish(String tag) {
        addMarker(tag);
    }

    protected Map<String, String> getParams() {
        return null;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return null;
    }

    public byte[] getPostBody() throws AuthFailureError {
        // Delegates to getBody, so a subclass overriding getBody changes the POST body too.
        return getBody();
    }

    /**
     * The params, URL-encoded, or null when there are none.
     */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        // Null or empty params mean no body at all rather than an empty one.
        if (params == null || params.isEmpty()) {
            return null;
        }
        // URLEncoder output is all ASCII, so getBytes gives the same bytes under any default
        // charset.
        return encodeParameters(params).getBytes();
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + PARAMS_ENCODING;
    }

    /**
     * Joins the pairs in the map's iteration order. For example, {"a b"="x&y", "c"=null} gives
     * "a+b=x%26y&c=". An empty map gives "".
     */
    static String encodeParameters(Map<String, String> params) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The ampersand goes only between pairs, never before the first or after the last.
                if (encodedParams.length() > 0) {
                    encodedParams.append('&');
                }
                encodedParams.append(URLEncoder.encode(entry.getKey(), PARAMS_ENCODING));
                encodedParams.append('=');
                // A null value is sent as an empty value; a null key would reach URLEncoder as it
                // is.
                encodedParams.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), PARAMS_ENCODING));
            }
            return encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            // Every Java platform must support UTF-8, so this only turns the checked exception
            // into an unchecked one.
            throw new RuntimeException("Encoding not supported: " + PARAMS_ENCODING, uee);
        }
    }
}
