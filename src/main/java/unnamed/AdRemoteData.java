/*
 * Fetches ad data for one request as an RxJava Observable, turning a callback-style ad request
 * into a stream. Each subscription checks the request, builds a listener, and starts the request
 * in one of two ways: through the params' own ad control, or through
 * ExternalAdRequester.requestPreAd with a fixed player bridge. On success the listener emits one
 * result and completes; on failure it signals an AdError. In both cases it clears the params' ad
 * control. One shared instance serves all callers, so lastResult and lastError hold whatever the
 * most recent request produced.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.yunos.tv.player.data.IAdData;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class AdRemoteData implements IAdData<JSONObject> {
    /**
     * Only checked for null below; when it is null, the subscription logs and starts no request.
     */
    private AdRequestManager requestManager = AdRequestManager.getInstance();

    /**
     * Holds either the error map from a failed response or the Throwable caught while starting a
     * request, hence the Object type. Shared across all requests.
     */
    private Object lastError;
    /**
     * Set to the latest success and overwritten by each later one; a failure leaves it as it was.
     */
    private IAdData.AdDataResult<AdInfoWrapper> lastResult;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AdRemoteData instance;

    // 设置为单例
    public static AdRemoteData getInstance() {
        if (instance == null) {
            synchronized (AdRemoteData.class) {
                if (instance == null) {
                    instance = new AdRemoteData();
                }
            }
        }
        return instance;
    }

    private AdRemoteData() {

    }

    @Override
    public final Observable<? extends IAdData.AdDataResult> requestData(@NonNull final AdDataRequest<JSONObject> params) {
        // Nothing runs until subscription, and each subscriber starts its own ad request.
        return Observable.create(new ObservableOnSubscribe<IAdData.AdDataResult>() {
            @Override
            public void subscribe(final ObservableEmitter<IAdData.AdDataResult> emitter) throws Exception {
                final AdDataParams adDataParams;
                // No event is emitted at all in four cases: the emitter is disposed, the raw
                // params are null, the manager is null, or params is not an AdDataParams. The
                // subscriber then gets no result, no completion and no error.
                if (!emitter.isDisposed()) {
                    if (params.getRawParams() != null) {
                        if (AdRemoteData.this.requestManager == null) {
                            SdkLog.logError("AdRemoteData", "request Ad Control is null");
                        } else {
                            if (params instanceof AdDataParams) {
                                adDataParams = (AdDataParams) params;
                            } else {
                                adDataParams = null;
                            }
                            if (adDataParams == null) {
                                SdkLog.logError("AdRemoteData", "request Ad adDataParams is null");
                            } else {
                                try {
                                    /**
                                     * create a listener to recv ad response.
                                     */
                                    final RequestListener reqListener = new RequestListener() {
                                        @Override
                                        public void onSuccess(AdvInfo info) {
                                            AdInfoWrapper ykAdWrapper = null;
                                            // The AdvInfo goes into the wrapper as received, so an
                                            // empty ad list still counts as a success.
                                            ykAdWrapper = new AdInfoWrapper(info);
                                            if (DebugConfig2.enabled) {
                                                PluginLog.log("getAdInfo onSuccess ykAdWrapper=" + ykAdWrapper.toString());
                                            }
                                            if (SdkLog.isLoggable()) {
                                                SdkLog.logDebug("AdRemoteData", "getAdInfo onSuccess "
                                                        + params.getCacheKey());
                                            }
                                            // onNext is followed at once by onComplete, so a
                                            // subscriber sees exactly one result per successful
                                            // request.
                                            lastResult = new IAdData.AdDataResult<AdInfoWrapper>(ykAdWrapper, 2);
                                            emitter.onNext(lastResult);
                                            emitter.onComplete();
                                            // The empty-result check runs after the stream has
                                            // completed and only logs, so it never changes what
                                            // subscribers see.
                                            if (ykAdWrapper.getAdCount() == 0) {
                                                if (SdkLog.isLoggable()) {
                                                    SdkLog.logDebug("AdRemoteData", "getAdInfo is empty.");
                                                }
                                            }
                                            // Clearing the control means the next request with
                                            // these params uses the pre-ad path unless a new
                                            // control is set.
                                            adDataParams.adControl = null;
                                        }

                                        @Override
                                        public void onFailed(int errCode, String msg) {
                                            if (SdkLog.isLoggable()) {
                                                SdkLog.logDebug("AdRemoteData", "getAdInfo onFail "
                                                        + params.getCacheKey());
                                            }
                                            if (SdkLog.isLoggable()) {
                                                SdkLog.logDebug("AdRemoteData",
                                                        "getAdInfo request fail code = " + errCode + " msg = " + msg);
                                            }
                                            // Example: code 404 with message "x" gives
                                            // {"code":"404","message":"x"}, which is stored as
                                            // lastError and wrapped in the AdError passed to
                                            // onError.
                                            String sCode = String.valueOf(errCode);
                                            Map<String, String> errorMap = new HashMap<>();
                                            errorMap.put("code", sCode);
                                            errorMap.put("message", msg);
                                            if (SdkLog.isLoggable()) {
                                                SdkLog.logWarn("AdRemoteData", "buildErrorMap code="
                                                        + sCode + ",message=" + msg);
                                            }
                                            lastError = errorMap;

                                            // onError ends the stream, and no onNext precedes it
                                            // for this request.
                                            emitter.onError(new IAdData.AdError(lastError));
                                            adDataParams.adControl = null;
                                        }
                                    };

                                    /**
                                     * which will exec ad request
                                     */
                                    if (adDataParams.adControl != null) {
                                        // Params that carry an ad control hand it the request bean
                                        // and the listener. Otherwise a pre-ad request is made
                                        // with a callback that reports not playing, not paused and
                                        // zero duration and position.
                                        adDataParams.adControl.setAdCallback(adDataParams.toAdRequestBean(), reqListener);
                                    } else {
                                        // The bridge answers player queries from the request JSON
                                        // only. Full-screen and quality come from "fu" and "dq",
                                        // device info comes from getAdParamsDe, and playback state
                                        // is always idle with zero duration and position.
                                        ExternalAdRequester.requestPreAd(new MediaPlayerBridge() {
                                            @Override
                                            public boolean isFullScreen() {
                                                // True only when "fu" is present and greater than 0;
                                                // a missing key or a null jsonParams gives false.
                                                return adDataParams.jsonParams != null && adDataParams.jsonParams.containsKey("fu") && adDataParams.jsonParams.getIntValue("fu") > 0;
                                            }

                                            @Override
                                            public boolean isPlaying() {
                                                return false;
                                            }

                                            @Override
                                            public int getDuration() {
                                                return 0;
                                            }

                                            @Override
                                            public boolean isPaused() {
                                                return false;
                                            }

                                            @Override
                                            public boolean isAdPlaying() {
                                                return false;
                                            }

                                            @Override
                                            public int getCurrentPosition() {
                                                return 0;
                                            }

                                            @Override
                                            public int getQuality() {
                                                // A missing "dq" or a null jsonParams gives -1;
                                                // otherwise the stored integer.
                                                return adDataParams.jsonParams != null && adDataParams.jsonParams.containsKey("dq") ? adDataParams.jsonParams.getIntValue("dq") : -1;
                                            }

                                            @Override
                                            public String getDeviceInfo(int siteType) {
                                                return adDataParams.getAdParamsDe(siteType);
                                            }

                                            // The listener is dropped, so no player events reach
                                            // the ad side through this bridge.
                                            @Override
                                            public void setAdListener(PlayerListener adPlayerListener) {

                                            }
                                        }, adDataParams.toAdRequestBean(), reqListener);
                                    }

                                } catch (Throwable e) {
                                    // Reached when listener setup or starting the request throws
                                    // synchronously. The Throwable itself becomes lastError and is
                                    // sent on as an AdError.
                                    if (SdkLog.isLoggable()) {
                                        SdkLog.logDebug("AdRemoteData", "getAdInfo Failed error"
                                                + params.toString());
                                    }
                                    lastError = e;

                                    emitter.onError(new IAdData.AdError(lastError));
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * No-op: nothing is cached or updated when data is ready.
     */
    @Override
    public final void onDataReady(@NonNull AdDataRequest params, @NonNull IAdData.AdDataResult metaInfo) {

    }

    /**
     * No-op: a request already started is not stopped.
     */
    @Override
    public final void cancelRequest(@NonNull AdDataRequest params) {

    }
}
