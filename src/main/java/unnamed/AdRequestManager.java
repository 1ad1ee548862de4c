/*
 * Requests go through one shared instance, created lazily under double-checked locking. request()
 * picks a builder and builds the HTTP request on the caller's thread, then runs the blocking
 * network call and the fastjson parse through TaskScheduler. It posts the outcome to mMainHandler,
 * whatever thread it came from. Failures carry -1 for an ad type with no builder, -2 for a body
 * that cannot be decoded or parsed, and otherwise the network's own code. getIpV4 is separate from
 * requests: it looks up the address once per process and keeps it.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alimm.xadsdk.AdSdkManager;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.point.SceneAdPositionInfo;
import com.alimm.xadsdk.base.net.AdNetResponse;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.alimm.xadsdk.request.builder.BannerAdRequestInfo;
import com.alimm.xadsdk.request.builder.LoopAdRequestInfo;
import com.alimm.xadsdk.request.builder.NativeExpressAdRequestInfo;
import com.alimm.xadsdk.request.builder.RequestInfo;
import com.alimm.xadsdk.request.builder.SplashAdRequestInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.util.Collections;

/**
 * Sends the ad requests: picks the request builder of the ad type, sends the request through the
 * SDK's request net adapter on a worker thread and parses the reply (AdvInfo, or the time points
 * for type 10000). The callback is called on the main thread.
 */
public final class AdRequestManager {
    private static final String TAG = "AdRequestManager";
    /**
     * Volatile so the unlocked first check in getInstance never sees a half-built instance.
     */
    private static volatile AdRequestManager sInstance;
    /**
     * Null means not yet looked up. "" means a lookup found nothing or failed, and that is kept
     * rather than retried.
     */
    private static String sIpV4;

    /**
     * Every callback call is posted through this handler, success and failure alike.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private AdRequestManager() {
    }

    public static AdRequestManager getInstance() {
        if (sInstance == null) {
            synchronized (AdRequestManager.class) {
                if (sInstance == null) {
                    sInstance = new AdRequestManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The callback may be null, since each posted runnable checks it. The requestInfo goes to both
     * the builder choice and build().
     */
    public void request(final int adType, RequestInfo requestInfo, final AdNetCallback callback) {
        RequestBuilder builder = getRequestBuilder(adType, requestInfo);
        if (builder == null) {
            LogUtils.e(TAG, "request: no request builder for adType = " + adType);
            // Even this early failure is posted rather than called directly, so the callback never
            // runs inside request() itself.
            notifyFailed(callback, -1, "unsupported ad type " + adType);
            return;
        }
        // Building happens before the worker is started; the debug flag comes from the SDK config
        // at call time.
        final AdHttpRequest httpRequest = builder.build(requestInfo, AdSdkManager.getInstance().getConfig().isDebugMode());
        LogUtils.d(TAG, "request: adType = " + adType + ", url = " + httpRequest.getUrl());
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                AdNetResponse response = AdSdkManager.getInstance().getConfig().getRequestNetAdapter().execute(httpRequest);
                if (!response.isCallSucceed()) {
                    // A non-zero SDK error code wins; otherwise the HTTP code is used, so
                    // errorCode 0 with responseCode 404 reports 404.
                    notifyFailed(callback, response.getErrorCode() != 0 ? response.getErrorCode() : response.getResponseCode(),
                            response.getErrorMsg());
                    return;
                }
                final Object parsed;
                try {
                    String body = new String(response.getBytes(), Charset.forName("UTF-8"));
                    // Type 10000 is parsed as SceneAdPositionInfo and gets no type stamping.
                    if (adType == 10000) {
                        parsed = JSON.parseObject(body, SceneAdPositionInfo.class);
                    } else {
                        AdvInfo advInfo = JSON.parseObject(body, AdvInfo.class);
                        // Only an unset type 0 is replaced: a request for type 7 whose reply says
                        // 0 becomes 7, while a non-zero type from the reply is kept. A null parse
                        // result is passed on as it is.
                        if (advInfo != null && advInfo.getType() == 0) {
                            advInfo.setType(adType);
                        }
                        parsed = advInfo;
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "request: parse failed, adType = " + adType, e);
                    notifyFailed(callback, -2, "parse error: " + e.getMessage());
                    return;
                }
                final AdNetResponse raw = response;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(parsed, raw, httpRequest.getUrl());
                        }
                    }
                });
            }
        });
    }

    /**
     * Always posts, even when already on the main thread.
     */
    private void notifyFailed(final AdNetCallback callback, final int errorCode, final String msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailed(errorCode, msg);
                }
            }
        });
    }

    /**
     * The type number is checked first. The request info's class is consulted only for numbers
     * outside the switch, so adType 7 with a SplashAdRequestInfo still gets
     * PasterAdRequestBuilder. Null means neither matched.
     */
    private static RequestBuilder getRequestBuilder(int adType, RequestInfo requestInfo) {
        switch (adType) {
            case 7:
                return new PasterAdRequestBuilder();
            case 8:
                return new PasterIndexAdRequestBuilder();
            case 10:
                return new PauseAdRequestBuilder();
            case 23:
                return new SceneAdRequestBuilder();
            case 24:
                return new CustomAdRequestBuilder();
            case 10000:
                return new PlayerAdRequest();
            case 11001:
                return new CommonAdRequestBuilder();
            default:
                break;
        }
        if (requestInfo instanceof SplashAdRequestInfo) {
            return new SplashAdRequestBuilder();
        } else if (requestInfo instanceof BannerAdRequestInfo) {
            return new BannerAdRequest();
        } else if (requestInfo instanceof LoopAdRequestInfo) {
            return new LoopAdRequestBuilder();
        } else if (requestInfo instanceof NativeExpressAdRequestInfo) {
            return new NativeExpressAdRequestBuilder();
        }
        return null;
    }

    /**
     * The device's own IPv4 address, found once; "" when it has none.
     */
    public static synchronized String getIpV4() {
        if (sIpV4 == null) {
            // Set before searching, so a failure or an empty search leaves "" cached.
            sIpV4 = "";
            try {
                for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                        if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                            sIpV4 = address.getHostAddress();
                            return sIpV4;
                        }
                    }
                }
            } catch (Exception e) {
                // A null interface list also lands here, because Collections.list throws on it.
                LogUtils.e(TAG, "getIpV4 failed", e);
            }
        }
        return sIpV4;
    }
}
