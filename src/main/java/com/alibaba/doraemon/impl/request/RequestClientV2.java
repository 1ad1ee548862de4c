/*
 * Wraps an InputStreamRequest in a state machine that the shared Volley queue drives through
 * start, trigger, launch, sendResponse and deliver, moving mState from Composing through Waiting,
 * Triggered, Started and RequestFinsh to Completed. launch first tries to answer from the memory
 * cache client, then picks a dispatcher by URL scheme: lwp URLs go to LWPDispatcher, and if that
 * raises an exception the request falls back to HTTP with the lwp session id added as a cookie.
 * Every other scheme goes through handleNonLWP. Callbacks on the inner request call sendResponse,
 * which hands this client back to the queue so deliver can pass the result to the
 * ResponseReceiver. Pause, cancel and group flags are checked at each step, and resume re-runs the
 * step that matches the current state. A static list tracks in-flight lwp requests so that
 * clearProtocolRequest can fail them all at once.
 */
package com.alibaba.doraemon.impl.request;

import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.RequestEnv;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.lwp.LWPFileDownloader;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.MemoryCacheClient;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestCancelListener;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.RequestStatisticsListener;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.request.RetryPolicy;
import com.alibaba.doraemon.request.UrlRewriter;
import com.alibaba.doraemon.track.StatModel;
import com.alibaba.doraemon.track.StatModelHelper;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.UrlUtil;
import org.apache.http.HttpStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builder setters forward to the inner mRequest and return this for chaining. Lifecycle methods
 * coordinate with the process-wide Volley.instance(null) queue, which calls back into trigger,
 * launch and deliver.
 */
public abstract class RequestClientV2 implements Request {
    /**
     * Declared in lifecycle order. getState exposes the ordinal, so reordering these constants
     * changes the numbers callers see. resume switches on them to decide which step to repeat.
     */
    enum RequestState {
        Composing,
        Waiting, // 等待到执行队列里面
        Triggered,
        Started, // 请求开始执行
        RequestFinsh,
        Completed, // 请求分发完成
    }

    public static final String        TAG              = "RequestClientV2";
    /**
     * Set from outside through setRunningThread. cancel forwards its mayCancelRunning flag to this
     * thread when one is set.
     */
    private com.alibaba.doraemon.threadpool.Thread   mRunningThread   = null;
    /**
     * Keeps insertion order. cancelGroupRequest, pauseGroupRequset and resumeGroupRequest all act
     * on the last group added.
     */
    private List<String>                             mGroups          = new ArrayList<String>();
    private Priority                                 mPrority;
    private final SparseArray<Object>                 mTags            = new SparseArray<Object>();
    private RequestState                             mState           = RequestState.Composing;
    /**
     * The subset of mGroups currently paused, created lazily. When its size reaches the size of
     * mGroups, the whole request is paused.
     */
    private List<String>                             mPausedGroup;
    private com.alibaba.doraemon.threadpool.Thread    mDeliverThread;
    /**
     * Written by sendResponse, which can run on a dispatcher thread, and read by deliver, hence
     * volatile.
     */
    protected volatile Response                      mResponse        = null;
    private InputStreamRequest                       mRequest         = null;
    private volatile boolean                         mIsCancel;                                  /* 已取消*/
    private ResponseReceiver                         mReceiver        = null;
    private volatile boolean                         mIsPaused        = false;                   /* 已暂停*/
    /**
     * When true, trigger, launch and handleNonLWPSync go ahead despite mIsPaused. deliver still
     * honours the pause.
     */
    private boolean                                  mBinded2SomeReq  = false;                   /* 绑定到其他请求时忽略暂停*/
    private boolean                                  mIsHugeDownload  = false;                   /* 标记任务为大任务下载*/
    private String                                   mPerfTag         = "";
    /**
     * Can only change while the request is still Composing; see setReadCacheOnly.
     */
    private boolean                                  mIsReadCacheOnly = false;
    private RequestCancelListener					 mRequestCancelListener;
    
    /**
     * Only filled in by the lwp fallback, which builds a one-retry policy here the first time it
     * runs. setRequestPolicy writes straight to mRequest and never touches this field.
     */
    private RetryPolicy                              mRetryPolicy;
    /**
     * Becomes "lwp" while the request sits in sLwpRequests. The completion, error and cancel paths
     * test it to know whether they must remove the request from that list.
     */
    private volatile String                          mProtocol        = "http";
    /**
     * Shared by all instances and guarded by synchronizing on the list itself. Holds the inner
     * requests currently dispatched over lwp.
     */
    static List<VolleyRequest>                       sLwpRequests     = new ArrayList<VolleyRequest>(6);

    /**
     * Header added to responses served from the memory cache, so a receiver can tell them apart
     * from network results.
     */
    public static final String                       DELIVERY_FROM    = "delivery_from";
    public static final String                       LEVEL2_MEMORY    = "level2_memory";

    private static final String                      HTTP_HEADER_KEY_COOKIE = "Cookie";
    private static final String                      LWP_COOKIE_KEY   = "dd_sid";

    /**
     * Creates the inner request and wires its callbacks. Every result, success or error, ends in
     * sendResponse.
     */
    protected RequestClientV2() {
        mRequest = new InputStreamRequest();
        // Back-reference used later by getRequest(), for example in clearProtocolRequest and the
        // lwp fallback's auth URL.
        mRequest.setRequest(this);
        // Starts as the empty perf tag. setPerfTag pushes later values to the inner request.
        mRequest.setTag(mPerfTag);
        mRequest.setErrorListener(new VolleyResponse.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // An lwp request that ends in error is unregistered so clearProtocolRequest will
                // not fail it a second time.
                if ("lwp".equals(mProtocol)) {
                    synchronized (sLwpRequests) {
                        sLwpRequests.remove(mRequest);
                    }
                }
                // No network response, such as a timeout before any reply, gives status code 0.
                int statusCode = error.networkResponse == null ? 0 : error.networkResponse.statusCode;
                Response response = null;
                // If the error carries a body, it is wrapped as a stream so the receiver can still
                // read it. A null stream reports length 0.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    RequestInputStream is = OutInputStream.fromPooledByteBuffer(error.networkResponse.data,
                                                                                error.networkResponse.data.size());
                    response = new RequestResponse(statusCode, error.getLocalizedMessage(), is,
                                                   is == null ? 0 : is.length(), error.networkResponse.headers);
                } else {
                    response = new RequestResponse(statusCode, error.getLocalizedMessage());
                }
                ((RequestResponse) response).setException(error);
                sendResponse(response);
            }
        });
        mRequest.setListener(new VolleyResponse.Listener<RequestInputStream>() {

            @Override
            public void onResponse(int statuscode, RequestInputStream response, long responseContentLength,
                                   Map<String, String> responseHeaders) {
                if ("lwp".equals(mProtocol)) {
                    synchronized (sLwpRequests) {
                        sLwpRequests.remove(mRequest);
                    }
                }
                // A successful response also carries the cache client and this client, unlike the
                // error path.
                Response res = new RequestResponse(statuscode, response, responseContentLength, responseHeaders,
                                                   mRequest.getCacheClient(), RequestClientV2.this);
                sendResponse(res);
            }

            @Override
            public void onProgressChange(long total, long loaded) {
                // Progress goes straight to the receiver, without the queue and without checking
                // pause or cancel.
                if (mReceiver != null) {
                    mReceiver.onProgressChange(RequestClientV2.this, total, loaded);
                }
            }
        });
    }

    @Override
    public synchronized void start() {
        if (mState != RequestState.Composing) {
            return;
        }

        Util.networkLog("Request start url= ", UrlUtil.getDesensitizationData(getRequestUrl()));

        // The queue gets the request before the URL is checked. An empty URL then gets an error
        // posted, and mState stays Composing.
        Volley.instance(null).queue().execute(this);
        if (TextUtils.isEmpty(mRequest.getUrl())) {
            Volley.instance(null).delivery().postError(mRequest, new VolleyError("request url is null !"));
        } else {
            if (mReceiver != null) {
                mReceiver.onRequestStarted(this);
            }
            mState = RequestState.Waiting;
        }
    }

    /**
     * Runs when the queue launches a Triggered request, or again from resume. A cancelled or
     * paused, unbound request returns with its state unchanged, so a later resume can retry.
     */
    protected synchronized void launch() {
        Util.networkLog("Request launch url=", UrlUtil.getDesensitizationData(getRequestUrl()), " mIsCancel=", String.valueOf(mIsCancel), " mIsPaused=", String.valueOf(mIsPaused), " mBinded2SomeReq=", String.valueOf(mBinded2SomeReq));
        if (mIsCancel || (mIsPaused && !mBinded2SomeReq)) {
            return;
        }

        // Marks the stats record for this request as coming from the v2 client.
        StatModel statModel = StatModelHelper.getStatModelFromRequest(mRequest);
        if (statModel != null) {
            statModel.requestVersion = "v2";
        }
        
        final Volley volley = Volley.instance(null);
        final String requestUrl = mRequest.getUrl();
        // Memory-cache shortcut: needs a cache key, a memory cache client and a stored byte buffer
        // for that key.
        if (mRequest != null && mRequest.getCacheKey() != null && mRequest.getMemoryCacheClient() != null
            && mRequest.getMemoryCacheClient().hasBitmapBytes(mRequest.getCacheKey())) {
            PooledByteBuffer ref = mRequest.getMemoryCacheClient().getBitmapByteBuffer(mRequest.getCacheKey());
            if (ref != null) {
                try {

                    // A closed buffer skips the shortcut and falls through to normal dispatch.
                    if (!ref.isClosed()) {
                        if (null != statModel) {
                            statModel.acquireTimeStamp = System.currentTimeMillis();
                            statModel.dispatcherTimeStamp = System.currentTimeMillis();
                        }
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put(DELIVERY_FROM, LEVEL2_MEMORY);
                        RequestInputStream is = null;
                        // Builds a fresh pooled buffer by reading the cached ref through a stream,
                        // then delivers it as an HTTP 200 success tagged with the level2_memory
                        // header.
                        PooledByteBuffer byteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory()
                            .newByteBuffer(new PooledByteBufferInputStream(ref));
                        if (null != statModel) {
                            statModel.endSegmentTimeStamp = System.currentTimeMillis();
                            statModel.hitFrom = 3;
                        }
                        is = OutInputStream.fromPooledByteBuffer(byteBuffer, byteBuffer.size());
                        volley.delivery().postResponse(mRequest,
                                                       VolleyResponse.<RequestInputStream> success(HttpStatus.SC_OK, is, byteBuffer.size(),
                                                                                                   headers));

                        // Marks the request Started and returns, skipping every dispatcher.
                        mState = RequestState.Started;
                        return;
                    }
                } catch (PooledByteBuffer.ClosedException e) {
                    DoraemonLog.e(TAG, new StringBuilder("getBitmapByteBuffer Error:")
                        .append(TextUtils.isEmpty(requestUrl) ? "" : requestUrl).toString(), e);
                } catch (IOException e) {
                    DoraemonLog.e(TAG, new StringBuilder("getBitmapByteBuffer Error:")
                        .append(TextUtils.isEmpty(requestUrl) ? "" : requestUrl).toString(), e);
                }
            }
        }

        if (!TextUtils.isEmpty(requestUrl)) {
            //判断协议
            String url = requestUrl;
            // The rewriter only decides which protocol to use. The dispatchers below still receive
            // the original requestUrl.
            final UrlRewriter rewriter = Volley.instance(null).getUrlRewriter();
            if (null != rewriter) {
                url = rewriter.rewriteProtocol(requestUrl);
            }
            RequestEnv.notifyOnLwpDispatch(requestUrl);
            // Lowercased so scheme checks ignore case. lwp is used only in the main process; other
            // processes fall through to handleNonLWP.
            final String tmpUrl = url.toLowerCase();
            if (tmpUrl.startsWith("lwp://") && Doraemon.isMainProcess()) {
                // Registered before dispatch so a logout sweep or the callbacks can find it.
                synchronized (sLwpRequests) {
                    sLwpRequests.add(mRequest);
                    mProtocol = "lwp";
                }
                // The exception handler downgrades this request to HTTP: it unregisters from lwp,
                // adds the session cookie, rewrites the auth URL and sets a retry policy before
                // re-dispatching.
                LWPDispatcher dis = new LWPDispatcher(mRequest, volley.delivery(), new DownloaderHandler.ExceptionHandler() {

                    @Override
                    public void onExceptionHandle(String exceptionMessage, String extraMessage) {
                        // Resetting mProtocol to "http" under the list lock keeps later callbacks
                        // and cancel from touching sLwpRequests again.
                        synchronized (sLwpRequests) {
                            sLwpRequests.remove(mRequest);
                            mProtocol = "http";
                        }
                        // Records the downgrade in the stats model.
                        if (statModel != null) {
                            statModel.protocol = 1;
                            statModel.downGrade = true;
                        }
                        String lwpCookie = ((LWPFileDownloader) Doraemon.getArtifact("LWPFILEDOWNLOADER")).getSessionId();
                        if (TextUtils.isEmpty(lwpCookie)) {
                            DoraemonLog.outLogError(TAG, "lwp sId is null url:" + tmpUrl);
                        } 

                        //把sid加入到Cookie里
                        if (!TextUtils.isEmpty(lwpCookie)) {
                            String originCookie = null;
                            try {
                                Map<String,String> map = mRequest.getHeaders();
                                if(map != null) {
                                    originCookie = map.get(HTTP_HEADER_KEY_COOKIE);
                                }
                            } catch (AuthFailureError e) {
                                DoraemonLog.outLogError(TAG, CommonUtils.getStackMsg(e));
                            }
                            DDStringBuilder ddsb = DDStringBuilderProxy.getDDStringBuilder();
                            if(!TextUtils.isEmpty(originCookie)) {
                                ddsb.append(originCookie).append(";").append(LWP_COOKIE_KEY).append("=").append(lwpCookie);
                            } else {
                                ddsb.append(LWP_COOKIE_KEY).append("=").append(lwpCookie);
                            }
                            Map<String,String> headers = new HashMap<String, String>();
                            headers.put(HTTP_HEADER_KEY_COOKIE, ddsb.toString());
                            mRequest.addRequestHeaders(headers);
                            DoraemonLog.outLogDebug(TAG, CommonUtils.getAppendString("lwpCookie=", lwpCookie));
                        } 
                        String aUrl = null;
                        // A switch chooses which auth-URL builder to use. The result only replaces
                        // the URL when it is non-empty.
                        if (DoraemonSwitch.isGetAuthMediaUrlCaseQuery()) {
                            aUrl = AuthMediaUtil.getAuthMediaUrlV2(mRequest.getUrl(), mRequest);
                        } else {
                             aUrl = getAuthMediaUrl(mRequest.getUrl(), mRequest.getRequest());
                        }
                        if (!TextUtils.isEmpty(aUrl)) {
                            mRequest.setUrl(aUrl);
                            DoraemonLog.outLogDebug(TAG, CommonUtils.getAppendString("downgrade requestUrl=", aUrl));
                        }
                        // The first fallback creates a policy whose getRetryCount is 1. Later
                        // fallbacks reuse it, and it is applied to mRequest even if
                        // setRequestPolicy was called before.
                        if (mRetryPolicy == null) {
                            mRetryPolicy = new DefaultRetryPolicy() {
                                @Override
                                public int getRetryCount() {
                                    return 1;
                                }
                            };
                        }
                        mRequest.setRetryPolicy(mRetryPolicy);

                        // Re-dispatches on a new thread using the original lowercased URL, so
                        // scheme selection ignores both the rewriter and the auth URL.
                        handleNonLWPSync(requestUrl.toLowerCase());
                    }
                });
                // The lwp dispatcher runs synchronously on the calling thread, while launch still
                // holds this object's lock.
                dis.run();
            } else {
                handleNonLWP(requestUrl.toLowerCase());
            }
        } else {
            volley.delivery().postError(mRequest, new VolleyError("request url is null !"));
        }

        // Reached for lwp, non-lwp and empty-URL paths alike. On the error path the request is
        // marked Started after the error has been posted.
        mState = RequestState.Started;
    }

    /**
     * Called from the lwp fallback, which may arrive after a cancel or pause. It re-checks those
     * flags, then moves handleNonLWP onto a request thread chosen by URL, or the huge-download
     * thread.
     */
    private synchronized void handleNonLWPSync(final String url) {
        if (mIsCancel || (mIsPaused && !mBinded2SomeReq)) {
            return;
        }

        com.alibaba.doraemon.threadpool.Thread thread = null;
        if (mIsHugeDownload) {
            thread = RequestThreadFactory.getHugeDownloadThread(Priority.IMMEDIATE);
        } else {
            thread = RequestThreadFactory.getRequestThread(url, Priority.IMMEDIATE);
        }
        if (thread != null) {
            thread.start(new Runnable() {

                @Override
                public void run() {
                    handleNonLWP(url);
                }
            });
        } else if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
            throw new RuntimeException("Doraemon request get launch thread error !!");
        }

        mState = RequestState.Started;
    }

    /**
     * Dispatches on the already lowercased URL. HTTP goes to a worker thread in handleHttpRequest;
     * file, cache, data, thumb and video dispatchers run synchronously on the caller's thread.
     * Paths starting with "/" are treated as local files.
     */
    private void handleNonLWP(final String url) {
        Util.networkLog("handleNonLWP ", UrlUtil.getDesensitizationData(getRequestUrl()));
        Volley volley = Volley.instance(null);
        if (url.startsWith("http://") || url.startsWith("https://")) {
            mProtocol = "http";
            handleHttpRequest();
        } else if (url.startsWith("file:") || url.startsWith("file://") || url.startsWith("/")) {
            mProtocol = "file";
            LocalFileDispatcher dispatcher = new LocalFileDispatcher(mRequest, volley.delivery());
            dispatcher.run();
        } else if (url.startsWith("cache:")) {
            mProtocol = "cache";
            CacheFileDispatcher dispatcher = new CacheFileDispatcher(mRequest, volley.delivery());
            dispatcher.run();
        } else if (url.startsWith("data:")) {
            mProtocol = "data";
            DataUriDispatcher dispatcher = new DataUriDispatcher(mRequest, volley.delivery());
            dispatcher.run();
        } else if (url.startsWith("thumb:")) {
            mProtocol = "thumb";
            ThumbUriDispatcher dispatcher = new ThumbUriDispatcher(mRequest, volley.delivery());
            dispatcher.run();
        } else if (url.startsWith("video:")) {
            mProtocol = "video";
            VideoUriDispatcher dispatcher = new VideoUriDispatcher(mRequest, volley.delivery());
            dispatcher.run();
        } else {
            // Debug mode throws on an unknown scheme. Other modes log it and post an error so the
            // receiver still gets a result.
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                RuntimeException exception = new RuntimeException("scheme is not support: " + url);
                exception.fillInStackTrace();
                throw new RuntimeException(exception);
            } else {
                DoraemonLog.outLogError(TAG, "Invalid scheme: " + url);
                volley.delivery().postError(mRequest, new VolleyError("scheme is not support !"));
            }
        }
    }

    /**
     * Picks the huge-download or normal HTTP thread and runs a NetworkDispatcher on it. The
     * dispatcher gets this client as well as the inner request.
     */
    private synchronized void handleHttpRequest() {
        Util.networkLog("handleNonLWP, http ", UrlUtil.getDesensitizationData(getRequestUrl()));
        com.alibaba.doraemon.threadpool.Thread thread = null;
        if (mIsHugeDownload) {
            thread = RequestThreadFactory.getHugeHttpDownloadThread(Priority.IMMEDIATE);
        } else {
            thread = RequestThreadFactory.getHttpRequestThread(Priority.IMMEDIATE);
        }
        if (thread != null) {
            thread.start(new Runnable() {

                @Override
                public void run() {
                    Volley volley = Volley.instance(null);
                    new NetworkDispatcher(mRequest, RequestClientV2.this, volley.network(), volley.cache(),
                                          volley.delivery()).run();
                }
            });
        } else if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
            throw new RuntimeException("Doraemon request get Http Launch thread error !!");
        }
    }


    /**
     * Moves Waiting to Triggered and asks the queue to launch the request. If the request is
     * paused, the state stays Waiting, so resume calls trigger again.
     */
    protected synchronized void trigger() {
        if (mIsCancel || (mIsPaused && !mBinded2SomeReq)) {
            return;
        }

        Util.networkLog("RequestClientV2 trigger url=", UrlUtil.getDesensitizationData(getRequestUrl()));
        mState = RequestState.Triggered;
        RequestEnv.notifyOnRequestLaunch(getRequestUrl());
        Volley.instance(null).queue().launch(this);
    }

    /**
     * Stores the response and delivers it immediately, skipping the sendResponse hand-off to the
     * queue.
     */
    protected void deliverWithResponse(Response response) {

        Util.networkLog("RequestClientV2 deliverWithResponse url=", UrlUtil.getDesensitizationData(getRequestUrl()));
        mResponse = response;
        deliver();
    }

    /**
     * A paused request returns here while still in RequestFinsh, so resume calls deliver again
     * later. A cancelled request only closes the body and returns before the try block, so
     * deliverFinsh is not reached on that path.
     */
    protected void deliver() {

        synchronized (this) {
            if (mIsPaused) {
                return;
            }

            if (mIsCancel) {
                if (mResponse != null && mResponse.getResponseBody() != null) {
                    try {
                        mResponse.getResponseBody().close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }

            String tips = null;
            // Builds the log suffix, for example " failed,statusCode:404,desc..." or " success".
            if (mResponse == null || !mResponse.isSuccess()) {
                tips = " failed";
                if (mResponse != null) {
                    tips = CommonUtils.getAppendString(tips, ",statusCode:", mResponse.getStatusCode(), ",desc",
                                                       mResponse.getErrorDescription());
                }
            } else {
                tips = " success";
            }

            Util.networkLog(TAG, CommonUtils.getAppendString("Request deliver url=",
                                                           UrlUtil.getDesensitizationData(getRequestUrl()), tips));
            mState = RequestState.Completed;
        }
        // The receiver is called outside the lock, so it can call back into this request. A null
        // response is swapped for the shared ERROR_RESPONSE.
        try {
            if (mReceiver != null && !isCanceled()) {
                Response response = null;
                synchronized (this) {
                    if (mResponse == null) {
                        mResponse = ERROR_RESPONSE;
                    }
                    response = mResponse;
                }
                Util.networkLog("Request mReceiver onRequestFinsh url=", UrlUtil.getDesensitizationData(getRequestUrl()));
                mReceiver.onRequestFinsh(this, response);
            }
        } finally {
            synchronized (this) {
                if (null != mResponse) {
                    RequestInputStream rInputStream = mResponse.getResponseBody();
                    if (null != rInputStream) {
                        try {
                            rInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            Volley volley = Volley.instance(null);
            volley.queue().deliverFinsh(this);
        }
    }

    /**
     * Binding makes the flag checks ignore pause and resumes at once. Unbinding only clears the
     * flag.
     */
    protected void bind2Request(boolean bind) {
        mBinded2SomeReq = bind;
        if (bind) {
            resume();
        }
    }

    @Override
    public void sendResponse(Response rsp) {
        Util.networkLog("Request sendResponse url=", UrlUtil.getDesensitizationData(getRequestUrl()));
        mState = RequestState.RequestFinsh;
        mResponse = rsp;
        Volley volley = Volley.instance(null);
        volley.queue().onRequestFinished(this);
    }

    @Override
    public boolean cancel(boolean mayCancelRunning) {
        Util.networkLog("Request cancel url=", UrlUtil.getDesensitizationData(getRequestUrl()));
        if (!mIsCancel) {
            mIsCancel = true;
            if (mRunningThread != null) {
                mRunningThread.cancel(mayCancelRunning);
            }
            if ("lwp".equals(mProtocol)) {
                synchronized (sLwpRequests) {
                    sLwpRequests.remove(mRequest);
                }
            }
            Volley volley = Volley.instance(null);
            volley.queue().cancelRequest(this);
            if(mayCancelRunning) {
            	mRequest.cancel();
            }
            mRequest.ignoreRetry();
            if(mRequestCancelListener != null){
            	mRequestCancelListener.onRequestCancel();
            	// Cleared after firing, so the listener runs at most once.
            	mRequestCancelListener = null;
            }
        }
        return true;
    }

    @Override
    public boolean isCanceled() {
        return mIsCancel;
    }

    @Override
    public boolean isDead() {
        return mIsCancel || mState == RequestState.Completed || mState == RequestState.RequestFinsh;
    }

    @Override
    public Request setRequestUrl(String url) {
        mRequest.setUrl(url);
        return this;
    }

    @Override
    public Request setNotifyAuthUrl(String url) {
        mRequest.setAuthNotifyUrl(url);
        return this;
    }

    @Override
    public String getNotifyAuthUrl() {
        return mRequest.getAuthNotifyUrl();
    }

    @Override
    public Request setRequestParam(String name, String value) {
        mRequest.addRequestParams(name, value);
        return this;
    }

    @Override
    public Request setRequestParams(Map<String, String> params) {
        // Null or empty maps are ignored, so they cannot clear earlier params or headers.
        if (params != null && params.size() > 0) {
            mRequest.addReqeustParams(params);
        }
        return this;
    }

    @Override
    public Request setRequestHeaders(Map<String, String> headers) {
        if (headers != null && headers.size() > 0) {
            mRequest.addRequestHeaders(headers);
        }
        return this;
    }

    @Override
    public Request setRequestBody(byte[] postBody) {
        mRequest.setRequestBody(postBody);
        return this;
    }

    @Override
    public Request setRequestPolicy(RetryPolicy policy) {
        mRequest.setRetryPolicy(policy);
        return this;
    }

    @Override
    public boolean isCacheable() {
        return mRequest.shouldCache();
    }

    @Override
    public Request setCacheable(boolean cache) {
        mRequest.setShouldCache(cache);
        return this;
    }

    @Override
    public void setMethod(int method) {
        mRequest.setMethod(method);
    }

    @Override
    public Request setPriority(Priority priority) {
        this.mPrority = priority;
        return this;
    }

    @Override
    public Request setTag(int tagid, Object tag) {
        mTags.put(tagid, tag);
        return this;
    }

    @Override
    public Object getTag(int tagid) {
        return mTags.get(tagid, null);
    }

    @Override
    public void addReqest2Group(String group) {
        if (isDead()) {
            return;
        }
        if (!mGroups.contains(group)) {
            mGroups.add(group);
            if (mState != RequestState.Composing) {
                Volley.instance(null).queue().addRequest2Group(this, group);
            }
        }
    }

    protected List<String> getGroups() {
        return mGroups;
    }

    @Override
    public void removeReqFromGroup(String groupName) {
        if (isDead()) {
            return;
        }

        boolean contain = mGroups.remove(groupName);
        if (contain && mState != RequestState.Composing) {
            Volley.instance(null).queue().removeRequestFromGroup(this, groupName);
        }

        if (mPausedGroup != null) {
            mPausedGroup.remove(groupName);
        }
    }

    /**
     * The request pauses only when every group is paused. For example, with groups [a, b], pausing
     * a changes nothing, and pausing b makes 2 equal 2 and pauses the request.
     */
    protected void pauseReqInGroup(String groupName) {
        if (!mGroups.contains(groupName)) {
            return;
        }
        if (mPausedGroup == null) {
            mPausedGroup = new ArrayList<String>();
        }
        if (!mPausedGroup.contains(groupName)) {
            mPausedGroup.add(groupName);

            if (mGroups.size() == mPausedGroup.size()) { // 全部都暂停了，禁止本请求
                this.pauseRequset();
            }
        }
    }

    /**
     * Cancels only when removing this group leaves none. For example, with groups [a, b],
     * cancelling a returns false, and then cancelling b cancels the request and returns true.
     */
    protected boolean cancelReqInGroup(String groupName, boolean mayCancelRunning) {

        boolean contain = mGroups.remove(groupName);
        if (contain && mGroups.size() == 0) {
            this.cancel(mayCancelRunning);
            return true;
        }
        return false;
    }

    /**
     * Resumes the whole request even if other groups are still in the paused set.
     */
    protected void resumeReqInGroup(String groupName) {
        if (mGroups.contains(groupName) && mPausedGroup != null) {
            mPausedGroup.remove(groupName);
            resumeRequest();
        }
    }

    @Override
    public void cancelGroupRequest(boolean mayInterruptRunning) {
        String lastGroup = mGroups.get(mGroups.size() - 1);
        Volley.instance(null).queue().cancelRequestsInGroup(lastGroup, mayInterruptRunning);
    }

    @Override
    public void pauseGroupRequset() {
        String pauseGroup = mGroups.get(mGroups.size() - 1);
        Volley.instance(null).queue().pauseRequestInGroup(pauseGroup);
    }

    @Override
    public void resumeGroupRequest() {
        String resumeGroup = mGroups.get(mGroups.size() - 1);
        Volley.instance(null).queue().resumeRequestsInGroup(resumeGroup);
    }

    @Override
    public void setUrlRewriter(UrlRewriter urlRewriter) {
        Volley.instance(null).setUrlRewriter(urlRewriter);
    }

    @Override
    public void pauseRequset() {
        mIsPaused = true;
    }

    @Override
    public void resumeRequest() {
        synchronized (this) {
            if (mIsCancel) {
                return;
            }
            if (!mIsPaused) {
                return;
            }
            mIsPaused = false;
        }
        resume();
    }

    /**
     * Repeats the step that a pause held back: trigger for Waiting, launch for Triggered, deliver
     * for RequestFinsh. Every other state is left alone.
     */
    public void resume() {
        switch (mState) {
            case Composing:
                break;
            case Waiting:
                trigger();
                break;
            case Triggered:
                launch();
                break;
            case Started:
                break;
            case RequestFinsh:
                deliver();
                break;
            case Completed:
                break;
            default:
                break;
        }
    }

    @Override
    public Request markHugeDownload() {
        mIsHugeDownload = true;
        mRequest.setSurpportRange(true);
        return this;
    }

    @Override
    public boolean isHugeDownload() {
        return mIsHugeDownload;
    }

    @Override
    public Request setPerfTag(String tag) {
        mPerfTag = tag;
        if (mRequest != null) {
            mRequest.setTag(mPerfTag);
        }
        return this;
    }

    @Override
    public String getCacheKey() {
        return mRequest.getCacheKey();
    }

    @Override
    public Request setReadCacheOnly(boolean readCacheOnly) {
        if (mState == RequestState.Composing) {
            mIsReadCacheOnly = readCacheOnly;
        }
        return this;
    }

    @Override
    public boolean isReadCacheOnly() {
        return mIsReadCacheOnly;
    }

    @Override
    public Request setCacheKey(String cacheKey) {
        mRequest.setCacheKey(cacheKey);
        return this;
    }

    @Override
    public Request setResponseReceiver(ResponseReceiver receiver) {
        mReceiver = receiver;
        return this;
    }

    @Override
    public String getRequestUrl() {
        return mRequest.getUrl();
    }

    @Override
    public Request setCacheClient(CacheClient client) {
        mRequest.setCacheClient(client);
        return this;
    }

    @Override
    public Request setMemoryCacheClient(MemoryCacheClient client) {
        mRequest.setMemoryCacheClient(client);
        return this;
    }

    @Override
    public Priority getPriority() {
        return mPrority;
    }

    @Override
    public void registerStatisticsListener(RequestStatisticsListener listener) {
        RequestStatisticsPoster.registerStatisticsListener(listener);
    }

    @Override
    public void unregisterStatisticsListener(RequestStatisticsListener listener) {
        RequestStatisticsPoster.unregisterStatisticsListener(listener);
    }

    private static Response ERROR_RESPONSE = new Response() {

        @Override
        public final boolean isSuccess() {
            return false;
        }

        @Override
        public final String getErrorDescription() {
            return "v2 deliver response is null !";
        }

        @Override
        public final int getStatusCode() {
            return 0;
        }

        @Override
        public final Map<String, String> getResponseHeaders() {
            return null;
        }

        @Override
        public final String getResponseHeader(String headerName) {
            return null;
        }

        @Override
        public final RequestInputStream getResponseBody() {
            return null;
        }

        @Override
        public final long dataLength() {
            return 0;
        }

        @Override
        public final Response clone() {
            return null;
        }

    };

    /**
     * 0 for Composing up to 5 for Completed, in declaration order.
     */
    public int getState() {
        return mState.ordinal();
    }

    @Override
    public void clearProtocolRequest(String protocol) {
        if ("lwp".equals(protocol)) {
            if (sLwpRequests.size() > 0) {
                com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
                thread.setPriority(Priority.IMMEDIATE);
                thread.addThread2Group("RequestClientV2");
                thread.setGroupConcurrents(1);
                thread.start(new Runnable() {

                    @Override
                    public void run() {
                        synchronized (sLwpRequests) {
                            if (sLwpRequests.size() > 0) {
                                // Iterates over a snapshot because cancel(true) removes each item
                                // from sLwpRequests during the loop. The lock is re-entrant, so
                                // that removal succeeds from this thread.
                                List<VolleyRequest> list = new ArrayList<VolleyRequest>(sLwpRequests.size());
                                list.addAll(sLwpRequests);
                                for (VolleyRequest item : list) {
                                    Volley volley = Volley.instance(null);
                                    volley.delivery().postError(item, new VolleyError("request error because of logout!"));
                                    item.getRequest().cancel(true);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 鉴权接口
     */
    private String getAuthMediaUrl(String url, Request request) {
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> params = mRequest.getParams();
            if (params != null && params.size() != 0) {
                Uri.Builder builder = Uri.parse(url).buildUpon();
                String auth_bizType = params.get("auth_bizType");
                boolean needNotifyUrl = false;
                if (!TextUtils.isEmpty(auth_bizType)) {
                    builder.appendQueryParameter("auth_bizType", auth_bizType);
                    needNotifyUrl = true;
                }
                String auth_bizEntity = params.get("auth_bizEntity");
                if (!TextUtils.isEmpty(auth_bizEntity)) {
                    builder.appendQueryParameter("auth_bizEntity", auth_bizEntity);
                    needNotifyUrl = true;
                }
                if (needNotifyUrl) {
                    request.setNotifyAuthUrl(url);
                }
                url = builder.toString();
            }
        }
        return url;
    }

    /**
     * Lets the caller register the thread running this request so cancel can interrupt it.
     */
    protected void setRunningThread(com.alibaba.doraemon.threadpool.Thread thread) {
    	mRunningThread = thread;
    }
    
    @Override
    public void setRequestCancelListener(RequestCancelListener requestCancelListener) {
        mRequestCancelListener = requestCancelListener;
    }

    @Override
    public RequestCancelListener getRequestCancelListener() {
        return mRequestCancelListener;
    }

}
