package com.alibaba.doraemon.impl.request;

import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.DoraemonSwitch;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.RequestEnv;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class RequestClient implements Request{
	private static final String TAG = "RequestClient";

	/**
	 * The step hooks and resume move through these values in declaration order, and getState
	 * exposes the ordinal, so Composing is 0 and Completed is 5. isDead treats RequestFinsh and
	 * Completed as terminal.
	 */
	enum RequestState{Composing, Waiting, Triggered, Started, RequestFinsh, Completed}

	private static final String HTTP_HEADER_KEY_COOKIE = "Cookie";
	private static final String LWP_COOKIE_KEY = "dd_sid";

	static List<VolleyRequest> sLwpRequests = new ArrayList<VolleyRequest>(6);
	/**
	 * Group names in insertion order. The group-wide operations act only on the last name added.
	 */
	private List<String> mGroups = new ArrayList<String>();
	private final SparseArray<Object> mTags = new SparseArray<Object>();
	
	private RequestState mState = RequestState.Composing;
	/**
	 * Volatile because sendResponse sets it on a network thread, while deliver and its posted
	 * runnable read it on other threads.
	 */
	protected volatile Response mResponse = null;
	private InputStreamRequest mRequest = null;
	private ResponseReceiver mReceiver = null;
	private boolean mIsPaused = false;
	private boolean mIsCancel;
	private boolean mBinded2SomeReq = false;
	/**
	 * Created lazily. The request pauses only once every group in mGroups is also listed here.
	 */
	private List<String> mPausedGroup;
	
	private Priority mPrority;
	/**
	 * Each hook stores its thread here before checking pause or cancel. That lets cancel stop
	 * whatever thread is in use, and lets resume rerun a skipped step on the same thread.
	 */
	private com.alibaba.doraemon.threadpool.Thread mStartThread, mTriggerThread, mRunThread, mDeliverThread;
	
	private boolean mIsHugeDownload = false;

	private String mPerfTag = "";
	
	private boolean mIsReadCacheOnly = false;

    /**
     * Set to "lwp" while an lwp dispatch is in flight. It goes back to "http" on downgrade or to
     * the scheme that handleNonLWP chooses. The listeners and cancel check for "lwp" to know
     * whether to drop the request from sLwpRequests.
     */
    private String mProtocol = "http";


    static List<RequestStatisticsListener> sStatisticsListeners = new ArrayList<RequestStatisticsListener>();

	/**
	 * Links the wrapped request back to this client. Then it installs one error listener and one
	 * success listener, and both build a Response and hand it to sendResponse.
	 */
	protected RequestClient() {
		mRequest = new InputStreamRequest();
		mRequest.setRequest(this);
		mRequest.setTag(mPerfTag);
		mRequest.setErrorListener(new VolleyResponse.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Leaving the lwp list first means a later clearProtocolRequest will not post a
                // second error for a request that has already finished.
                if ("lwp".equals(mProtocol)) {
                    synchronized (sLwpRequests) {
                        sLwpRequests.remove(mRequest);
                    }
                }

                // The status code is 0 when the error has no network response, for example when
                // the connection itself failed.
                int statusCode = error.networkResponse == null ? 0 : error.networkResponse.statusCode;
                Response res;
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    // When the error carries body bytes, they are wrapped as a stream so the
                    // receiver can read the error body. The length falls back to 0 if wrapping
                    // returns null.
                    RequestInputStream response = OutInputStream.fromPooledByteBuffer(error.networkResponse.data, error.networkResponse.data.size());
                    res = new RequestResponse(statusCode, error.getLocalizedMessage(),
                            response, response != null ? response.length() : 0, error.networkResponse.headers);
                } else {
                    res = new RequestResponse(statusCode, error.getLocalizedMessage());
                }
                ((RequestResponse)res).setException(error);
                sendResponse(res);
            }
        });
		mRequest.setListener(new VolleyResponse.Listener<RequestInputStream>() {

            @Override
            public void onResponse(int statusCode, RequestInputStream response, long length, Map<String, String> headers) {
                if ("lwp".equals(mProtocol)) {
                    synchronized (sLwpRequests) {
                        sLwpRequests.remove(mRequest);
                    }
                }
                // A successful response also carries the request's cache client and this client.
                Response res = new RequestResponse(statusCode, response, length, headers, mRequest.getCacheClient(), RequestClient.this);
                sendResponse(res);
            }

            @Override
            public void onProgressChange(long totalNetworkSize,long responseSize) {
                // Progress goes straight to the receiver on the thread that reports it, not
                // through the delivery used for the final result.
                if(mReceiver!=null){
                    mReceiver.onProgressChange(RequestClient.this, totalNetworkSize, responseSize);
                }
            }
        });
	}
	
	@Override
	public synchronized void start(){
		if(mState == RequestState.Composing){
			Volley.instance(null).queue().execute(this);
			if(TextUtils.isEmpty(mRequest.getUrl())){
				Volley.instance(null).delivery().postError(mRequest, new VolleyError("request url is null !"));
				return;
			}
			if(mReceiver!=null){
				mReceiver.onRequestStarted(this);
			}
			mState = RequestState.Waiting;
		}
	}
	
	/**
	 * Only records the thread, so that cancel can stop it.
	 */
	protected synchronized void execute(com.alibaba.doraemon.threadpool.Thread start){
		mStartThread = start;
	}

	/**
	 * The run thread is stored before the checks. If the request is canceled or paused, launch
	 * returns with mState still Triggered, so resume can call launch again with mRunThread. Being
	 * bound to another request overrides the pause.
	 */
	protected synchronized void launch(com.alibaba.doraemon.threadpool.Thread run){
		mRunThread = run;
        Util.networkLog("Request launch url=",
				UrlUtil.getDesensitizationData(this.getRequestUrl()),
				" mIsCancel=", String.valueOf(mIsCancel),
				" mIsPaused=", String.valueOf(mIsPaused),
				" mBinded2SomeReq=", String.valueOf(mBinded2SomeReq));
        if(mIsCancel){
			return;
		}
		if(mIsPaused && !mBinded2SomeReq){
			return;
		}
        final StatModel model = StatModelHelper.getStatModelFromRequest(mRequest);
        if(model != null) {
            model.requestVersion = "v1";
        }

		run.start(new Runnable(){

			@Override
			public void run() {
				Volley volley = Volley.instance(null);
				String url = mRequest.getUrl();
				if(TextUtils.isEmpty(url)){
					volley.delivery().postError(mRequest, new VolleyError("request url is null !"));
					return;
				}
                // The rewritten URL only decides whether lwp is used. Both non-lwp branches pass
                // the original url, lowercased, to handleNonLWP.
                String redirectUrl = url;
				UrlRewriter rewriter = Volley.instance(null).getUrlRewriter();
				if (rewriter != null) {
                    redirectUrl = rewriter.rewriteProtocol(url);
				}

    			RequestEnv.notifyOnLwpDispatch(url);

                final String tmpUrl = redirectUrl.toLowerCase();
                if(tmpUrl.startsWith("lwp://") && Doraemon.isMainProcess()){
                    // The request is added and mProtocol is set under the same lock that the
                    // downgrade handler and clearProtocolRequest use.
                    synchronized (sLwpRequests) {
                        sLwpRequests.add(mRequest);
                        mProtocol = "lwp";
                    }
                    LWPDispatcher dispatcher = new LWPDispatcher(mRequest, volley.delivery(), new DownloaderHandler.ExceptionHandler(){

                        @Override
                        public void onExceptionHandle(String exceptionMsg, String tag) {
                            synchronized (sLwpRequests) {
                                sLwpRequests.remove(mRequest);
                                mProtocol = "http";
                            }

                            if(model != null) {
                                model.protocol = 1;
                                model.downGrade = true;
                            }

                            // Assumes an LWPFILEDOWNLOADER artifact is registered, because the
                            // cast result is used without a null check.
                            LWPFileDownloader lwpFileDownloader = (LWPFileDownloader)Doraemon.getArtifact("LWPFILEDOWNLOADER");
                            String lwpCookie = lwpFileDownloader.getSessionId();
                            if (TextUtils.isEmpty(lwpCookie)) {
                                DoraemonLog.outLogError(TAG, "lwp sId is null url:" + tmpUrl);
                            }

                            //LWP降级时添加的Cookie处理
                            if (!TextUtils.isEmpty(lwpCookie)) {
                                String cookieStr = null;

                                try {
                                    Map<String, String> headerMap = mRequest.getHeaders();
                                    if (headerMap != null) {
                                        cookieStr = headerMap.get(HTTP_HEADER_KEY_COOKIE);
                                    }
                                } catch (AuthFailureError e){
                                    DoraemonLog.outLogError(TAG, CommonUtils.getStackMsg(e));
                                }

                                // For an existing header "a=1" the cookie becomes "a=1;dd_sid="
                                // followed by the session id; with no Cookie header it is only the
                                // dd_sid pair. addRequestHeaders then stores it under the Cookie
                                // key.
                                DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                                if (!TextUtils.isEmpty(cookieStr)) {
                                    sb.append(cookieStr).append(";").append(LWP_COOKIE_KEY).append("=").append(lwpCookie);
                                } else {
                                    sb.append(LWP_COOKIE_KEY).append("=").append(lwpCookie);
                                }

                                Map<String, String> headers = new HashMap<String, String>();
                                headers.put(HTTP_HEADER_KEY_COOKIE, sb.toString());
                                mRequest.addRequestHeaders(headers);

                                DoraemonLog.outLogDebug(TAG, CommonUtils.getAppendString(
                                        "lwpCookie=", lwpCookie));
                            }

                            // The switch chooses which helper appends the auth query parameters.
                            // An empty result leaves the current URL as it is.
                            String authMediaUrl;
                            if (DoraemonSwitch.isGetAuthMediaUrlCaseQuery()) {
                                authMediaUrl = AuthMediaUtil.getAuthMediaUrlV2(mRequest.getUrl(), mRequest);
                            } else {
                                authMediaUrl = getAuthMediaUrl(mRequest.getUrl(), mRequest.getRequest());
                            }
                            if(!TextUtils.isEmpty(authMediaUrl)) {
                                mRequest.setUrl(authMediaUrl);
                                DoraemonLog.outLogDebug(TAG, CommonUtils.getAppendString(
                                        "downgrade requestUrl=", authMediaUrl));
                            }

                            // downgrade to the non-lwp path on a fresh thread
                            handleNonLWPSync(url.toLowerCase());
                        }});
                    // Runs the dispatcher on this run thread. The handler above is its way back to
                    // the HTTP path.
                    dispatcher.run();
                }else {
                    handleNonLWP(url.toLowerCase());
                }
			}});
		mState = RequestState.Started;
	}

	/**
	 * Checks cancel and pause again, because the downgrade can arrive well after launch. Outside
	 * release mode a missing thread throws. In release mode nothing runs, yet mState is still set
	 * to Started.
	 */
	private synchronized void handleNonLWPSync(final String url){
		if(mIsCancel){
			return;
		}
		if(mIsPaused && !mBinded2SomeReq){
			return;
		}

        com.alibaba.doraemon.threadpool.Thread nonLwpHttpThread = null;
		if(mIsHugeDownload){
            nonLwpHttpThread = RequestThreadFactory.getHugeDownloadThread(Priority.IMMEDIATE);
		}else{
            nonLwpHttpThread = RequestThreadFactory.getRequestThread(url, Priority.IMMEDIATE);
		}
		if(nonLwpHttpThread!=null){
			mRunThread = nonLwpHttpThread;
			nonLwpHttpThread.start(new Runnable(){

				@Override
				public void run() {
					handleNonLWP(url);
				}});
		}else if(Doraemon.MODE_RELEASE != Doraemon.getRunningMode()){
			throw new RuntimeException("Doraemon request get launch thread error !!");
		}
		mState = RequestState.Started;
	}
	
	private void handleNonLWP(final String url){
		Util.networkLog("handleNonLWP ", UrlUtil.getDesensitizationData(this.getRequestUrl()));
		Volley volley = Volley.instance(null);
		//http
		if (url.startsWith("http://") || url.startsWith("https://")) {
			mProtocol = "http";
			handleHttpRequest();
		//file, local file
		} else if(url.startsWith("file:") || url.startsWith("file://") || url.startsWith("/")) {
			mProtocol = "file";
			new LocalFileDispatcher(mRequest, volley.delivery()).run();
		//cache
		} else if(url.startsWith("cache:")){
			mProtocol = "cache";
			new CacheFileDispatcher(mRequest, volley.delivery()).run();
		//dataUri
		} else if(url.startsWith("data:")){
			mProtocol = "data";
			new DataUriDispatcher(mRequest, volley.delivery()).run();
		//thumb
		} else if(url.startsWith("thumb:")){
			mProtocol = "thumb";
			new ThumbUriDispatcher(mRequest, volley.delivery()).run();
		//video
		} else if(url.startsWith("video:")){
			mProtocol = "video";
			new VideoUriDispatcher(mRequest, volley.delivery()).run();
		} else {
			if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG){
				Exception e = new RuntimeException("scheme is not support: " + url);
				e.fillInStackTrace();
				throw new RuntimeException(e);
			}
			
			DoraemonLog.outLogError(TAG, "Invalid scheme v1: " + url);
			volley.delivery().postError(mRequest, new VolleyError("scheme is not support !"));
		}
	}
	
	/**
	 * Chooses the huge-download HTTP thread or the normal one. NetworkDispatcher also receives
	 * this client, not only the wrapped request.
	 */
	private synchronized void handleHttpRequest(){
		Util.networkLog("handleNonLWP, http ", UrlUtil.getDesensitizationData(this.getRequestUrl()));
		com.alibaba.doraemon.threadpool.Thread requestThread = null;
		if(mIsHugeDownload){
			requestThread = RequestThreadFactory.getHugeHttpDownloadThread(Priority.IMMEDIATE);
		}else{
			requestThread = RequestThreadFactory.getHttpRequestThread(Priority.IMMEDIATE);
		}
		
		if(requestThread!=null){
			mRunThread = requestThread;
			requestThread.start(new Runnable(){

				@Override
				public void run() {
					Volley volley = Volley.instance(null);
					new NetworkDispatcher(mRequest, RequestClient.this, volley.network(), volley.cache(), volley.delivery()).run();
				}
			
			});
		}else if(Doraemon.MODE_RELEASE != Doraemon.getRunningMode()){
			throw new RuntimeException("Doraemon request get Http Launch thread error !!");
		}
	}
	
	/**
	 * Like launch, it stores the thread before the checks, so a paused or canceled request stays
	 * Waiting and resume can retry it. The queued runnable asks the queue to launch this client.
	 */
	protected synchronized void trigger(com.alibaba.doraemon.threadpool.Thread thread){
		mTriggerThread = thread;
		if(mIsCancel){
			return;
		}
		if(mIsPaused && !mBinded2SomeReq){
			return;
		}
		RequestEnv.notifyOnRequestTriggereRun(this.getRequestUrl());
		mTriggerThread.start(new Runnable(){

			@Override
			public void run() {
				RequestEnv.notifyOnRequestLaunch(RequestClient.this.getRequestUrl());
				Volley.instance(null).queue().launch(RequestClient.this);
			}});
		mState = RequestState.Triggered;
	}	
	
	/**
	 * mResponse is set even if deliver then returns early because of a pause, so resume can
	 * deliver it later.
	 */
	protected void deliverWithResponse(com.alibaba.doraemon.threadpool.Thread thread, Response response){
		Util.networkLog("RequestClient deliverWithResponse url=", UrlUtil.getDesensitizationData(this.getRequestUrl()));
		mResponse = response;
		this.deliver(thread);
	}
	
	/**
	 * A pause returns with mState still RequestFinsh, and resume calls deliver again. A cancel
	 * closes the response body here, because the receiver will never see it.
	 */
	protected synchronized void deliver(com.alibaba.doraemon.threadpool.Thread thread){	

		mDeliverThread = thread;
		if(mIsPaused){
			return;
		}
		if(mIsCancel){

			// when this Request is cancel, need to close the inputStream
			if(mResponse!=null && mResponse.getResponseBody()!=null){
				try {
					mResponse.getResponseBody().close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return;
		}
		
		String tips = " failed";
		if(mResponse!=null && mResponse.isSuccess()){
			tips = " success";
		}else{
			if(mResponse!=null){
				tips = CommonUtils.getAppendString(tips, ",statusCode:",mResponse.getStatusCode(),",desc",mResponse.getErrorDescription());
			}
		}
		Util.networkLog(TAG, CommonUtils.getAppendString("Request deliver url=", UrlUtil.getDesensitizationData(this.getRequestUrl()), tips));

		mDeliverThread.start(new Runnable(){

			@Override
			public void run() {
				Volley instance = Volley.instance(null);
				instance.delivery().postResponse(mRequest, new Runnable() {
					
					@Override
					public void run() {
						try{
							// The receiver is skipped if the request was canceled by the time the
							// runnable runs. A null response becomes a failure placeholder with
							// status 0, so onRequestFinsh never gets null.
							if(mReceiver!=null && !RequestClient.this.isCanceled()){
								if(mResponse==null){
									mResponse = new Response() {

										@Override
										public boolean isSuccess() {
											return false;
										}

										@Override
										public String getErrorDescription() {
											return "deliver response is null !";
										}

										@Override
										public int getStatusCode() {
											return 0;
										}

										@Override
										public Map<String, String> getResponseHeaders() {
											return null;
										}

										@Override
										public String getResponseHeader(String key) {
											return null;
										}

										@Override
										public RequestInputStream getResponseBody() {
											return null;
										}

										@Override
										public long dataLength() {
											return 0;
										}

										@Override
										public Response clone() {
											return null;
										}
									};
								}
								Util.networkLog("Request mReceiver onRequestFinsh url=",UrlUtil.getDesensitizationData(RequestClient.this.getRequestUrl()) );
								mReceiver.onRequestFinsh(RequestClient.this , mResponse);
							}
						}finally{
							if(mResponse!=null){
								RequestInputStream responseBody = mResponse.getResponseBody();
								if(responseBody!=null){
									try {
										responseBody.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				});
				
				// Called right after posting. If delivery runs asynchronously, the queue may learn
				// of completion before the receiver callback runs.
				instance.queue().deliverFinsh(RequestClient.this);
			}});
		// Cleared so a cancel after delivery does not cancel the delivery thread.
		mDeliverThread = null;
		mState = RequestState.Completed;
	}

	/**
	 * A bound request passes the pause checks in trigger and launch. resume is called while
	 * mIsPaused stays set, so the skipped step runs at once.
	 */
	protected void bind2Request(boolean bind){
		mBinded2SomeReq = bind;
		if(bind){
			resume();
		}
	}
	
	@Override
	public void sendResponse(Response response){
		Util.networkLog("Request sendResponse url=", UrlUtil.getDesensitizationData(this.getRequestUrl()));
		mState = RequestState.RequestFinsh;
		mResponse = response;
		Volley.instance(null).queue().onRequestFinished(this);
	}

	@Override
	public synchronized boolean cancel(boolean mayInterruptTask) {
		Util.networkLog("Request cancel url=", UrlUtil.getDesensitizationData(this.getRequestUrl()));
        if(mIsCancel){
			return true;
		}
		mIsCancel = true;
		if(mStartThread!=null){
			mStartThread.cancel(mayInterruptTask);
		}
		
		if(mTriggerThread!=null){
			mTriggerThread.cancel(mayInterruptTask);
		}

		if(mDeliverThread!=null){
			mDeliverThread.cancel(mayInterruptTask);
		}
		
		if(mRunThread!=null){
			mRunThread.cancel(mayInterruptTask);
		}

        if("lwp".equals(mProtocol)) {
            synchronized (sLwpRequests) {
                sLwpRequests.remove(mRequest);
            }
        }

		Volley.instance(null).queue().cancelRequest(this);
		if(mayInterruptTask){
			mRequest.cancel();
		}
		
		mRequest.ignoreRetry();
		return true;
	}

	@Override
	public boolean isCanceled() {
		return mIsCancel;
	}

	@Override
	public boolean isDead() {
		// Dead covers canceled, finished and delivered requests, and group changes are ignored
		// once a request is dead.
		return mIsCancel || mState == RequestState.Completed || mState == RequestState.RequestFinsh;
	}

	@Override
	public Request setRequestUrl(String url) {
		mRequest.setUrl(url);
		return this;
	}
	
	@Override
	public Request setNotifyAuthUrl(String authUrl) {
		mRequest.setAuthNotifyUrl(authUrl);
		return this;
	}
	
	@Override
	public String getNotifyAuthUrl() {
		return mRequest.getAuthNotifyUrl();
	}

	@Override
	public Request setRequestParam(String key, String value) {
		mRequest.addRequestParams(key, value);
		return this;
	}

	@Override
	public Request setRequestParams(Map<String, String> params) {
		// Null or empty maps are ignored, so an earlier set of parameters is not cleared.
		if(params!=null && params.size() > 0){
			mRequest.addReqeustParams(params);
		}
		return this;
	}
	
	@Override
	public Request setRequestHeaders(Map<String, String> headers) {
		if(headers!=null && headers.size() > 0){
			mRequest.addRequestHeaders(headers);
		}
		return this;
	}

	@Override
	public Request setRequestBody(byte[] body) {
		mRequest.setRequestBody(body);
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
	public Request setPriority(Priority prority) {
		mPrority = prority;
		return this;
	}

	@Override
	public Request setTag(int key, Object tag) {
		this.mTags.put(key, tag);
		return this;
	}

	@Override
	public Object getTag(int key) {
		// Returns null for a key that was never set.
		return this.mTags.get(key, null);
	}

	@Override
	public void addReqest2Group(String group) {
		if(this.isDead() || mGroups.contains(group)){
			return;
		}
		mGroups.add(group);
		if(mState!=RequestState.Composing){
			Volley.instance(null).queue().addRequest2Group(this, group);
		}
	}

	protected List<String> getGroups(){
		return mGroups;
	}
	
	@Override
	public void removeReqFromGroup(String group) {
		if(this.isDead()){
			return;
		}
		
		boolean remove = mGroups.remove(group);
		
		if(remove && mState!=RequestState.Composing){
			Volley.instance(null).queue().removeRequestFromGroup(this, group);
		}
		
		if(mPausedGroup != null){
			mPausedGroup.remove(group);
		}
	}
	
	/**
	 * With groups [a, b], pausing a only records it. Pausing b makes both lists size 2, and that
	 * pauses the request.
	 */
	protected void pauseReqInGroup(String group){
		if(mGroups.contains(group)){
			if(mPausedGroup == null){
				mPausedGroup = new ArrayList<String>();
			}
			if(!mPausedGroup.contains(group)){
				mPausedGroup.add(group);
				
				if(mGroups.size()==mPausedGroup.size()){
					pauseRequset();
				}
			}
		}
	}
	
	/**
	 * Cancels only when the removed group was the last one. With [a, b], canceling a returns false
	 * and the request stays in b.
	 */
	protected boolean cancelReqInGroup(String group, boolean mayInterruptIfRunning){
		if(mGroups.remove(group) && mGroups.size()==0){
			cancel(mayInterruptIfRunning);
			return true;
		}
		return false;
	}
	
	/**
	 * Resuming any one paused group resumes the whole request, even if its other groups stay
	 * paused.
	 */
	protected void resumeReqInGroup(String group){
		if(mGroups.contains(group) && mPausedGroup!=null){
			mPausedGroup.remove(group);
			resumeRequest();
		}
	}

	@Override
	public void cancelGroupRequest(boolean mayInterruptIfRunning) {
		String group = mGroups.get(mGroups.size()-1);
		Volley.instance(null).queue().cancelRequestsInGroup(group, mayInterruptIfRunning);
	}

	@Override
	public void pauseGroupRequset() {
		String group = mGroups.get(mGroups.size()-1);
		Volley.instance(null).queue().pauseRequestInGroup(group);
	}

	@Override
	public void resumeGroupRequest() {
		String group = mGroups.get(mGroups.size()-1);
		Volley.instance(null).queue().resumeRequestsInGroup(group);
	}

	@Override
	public void setUrlRewriter(UrlRewriter rewriter) {
		Volley.instance(null).setUrlRewriter(rewriter);
	}

	@Override
	public synchronized void pauseRequset() {
		mIsPaused = true;
	}

	@Override
	public synchronized void resumeRequest() {
		if(mIsCancel || !mIsPaused){
			return;
		}
		mIsPaused = false;
		resume();
	}
	
	/**
	 * Reruns the step that a pause skipped, based on the current state. Waiting reruns trigger,
	 * Triggered reruns launch and RequestFinsh reruns deliver, each only if its thread was
	 * recorded. For example, a request paused in trigger stays Waiting, and resume calls
	 * trigger(mTriggerThread).
	 */
	public void resume(){
		switch (mState) {
		case Triggered:
			if(mRunThread!=null){
				this.launch(mRunThread);
			}
			break;
		case Waiting:
			if(mTriggerThread!=null){
				this.trigger(mTriggerThread);
			}
			break;
		case RequestFinsh:
			if(mDeliverThread!=null){
				this.deliver(mDeliverThread);
			}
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
	public Request setPerfTag(String tag){
		mPerfTag = tag;
		if(mRequest!=null){
			mRequest.setTag(mPerfTag);
		}
		return this;
	}

	@Override
	public String getCacheKey() {
		return mRequest.getCacheKey();
	}

	@Override
	public Request setReadCacheOnly(boolean only) {
		if(mState == RequestState.Composing){
			mIsReadCacheOnly = only;
		}
		return this;
	}
	
	@Override
	public boolean isReadCacheOnly(){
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
	public Request setCacheClient(CacheClient cacheClient) {
		mRequest.setCacheClient(cacheClient);
		return this;
	}

	@Override
	public Request setMemoryCacheClient(MemoryCacheClient memoryCacheClient) {
		return this;
	}
	
	@Override
	public Priority getPriority(){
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

	public int getState() {
		return mState.ordinal();
	}

	@Override
	public void clearProtocolRequest(String protocol) {
		if("lwp".equals(protocol)) {
			// The size check outside the lock is only a quick skip. The real work re-checks and
			// copies under the lock on a single-concurrency thread group. It iterates the copy
			// outside the lock because cancel(true) removes entries from sLwpRequests.
			if(sLwpRequests.size() > 0) {
				com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread)Doraemon.getArtifact("THREAD");
				thread.setPriority(Priority.IMMEDIATE);
				thread.addThread2Group("RequestClient");
				thread.setGroupConcurrents(1);
				thread.start(new Runnable() {
					@Override
					public void run() {
						List<VolleyRequest> clonedRequests = new ArrayList<VolleyRequest>();
						synchronized (sLwpRequests) {
                            if(sLwpRequests.size() > 0) {
                                clonedRequests.addAll(sLwpRequests);
                            }
						}
                        for(VolleyRequest request : clonedRequests) {
                            // The error is posted before cancel(true), and that cancel also
                            // removes the request from sLwpRequests.
                            Volley.instance(null).delivery().postError(request, new VolleyError("request error because of logout!"));
                            request.getRequest().cancel(true);
                        }
					}
				});
			}
		}
	}

	@Override
	public void setRequestCancelListener(RequestCancelListener listener) {
	}

	@Override
	public RequestCancelListener getRequestCancelListener() {
		return null;
	}

    private String getAuthMediaUrl(String url, Request request) {
        if(TextUtils.isEmpty(url)) {
            return url;
        }

        Map<String, String> params = mRequest.getParams();
        if(params == null || params.size() == 0) {
            return url;
        }

        boolean hasAuthBizInfo = false;
        String bizType, bizEntity;
        Uri.Builder builder = Uri.parse(url).buildUpon();

        bizType = params.get("auth_bizType");
        if(!TextUtils.isEmpty(bizType)) {
            builder.appendQueryParameter("auth_bizType", bizType);
            hasAuthBizInfo = true;
        }
        bizEntity = params.get("auth_bizEntity");
        if(!TextUtils.isEmpty(bizEntity)) {
            builder.appendQueryParameter("auth_bizEntity", bizEntity);
            hasAuthBizInfo = true;
        }
        if(hasAuthBizInfo) {
            request.setNotifyAuthUrl(url);
        }
        return builder.toString();
    }
}
