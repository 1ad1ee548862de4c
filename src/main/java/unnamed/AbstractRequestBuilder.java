/*
 * Builds an ad HTTP request in three fixed steps: headers, then URL and parameters, then method,
 * charset, timeouts and retries. Subclasses supply the URL and may extend the common parameters.
 * The request info decides cookies, extra parameters and the method. The order matters because the
 * last step creates the request object from what the builder holds at that point.
 */
package unnamed;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alimm.xadsdk.base.utils.LogUtils;
import com.alimm.xadsdk.info.GlobalInfoManager;
import com.alimm.xadsdk.request.builder.RequestInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The common steps of an ad request: headers (cookie, user agent), the URL of the ad type
 * (getUrl), the common device and app parameters, then the type's own (addParams), and the
 * request settings.
 */
public abstract class AbstractRequestBuilder implements RequestBuilder {

    @Override
    public AdHttpRequest build(@NonNull RequestInfo requestInfo, boolean debug) {
        AdHttpRequest.AdHttpRequestBuilder builder = new AdHttpRequest.AdHttpRequestBuilder();
        setRequestHeader(builder, requestInfo);
        applyRequest(builder, requestInfo, debug);
        // Must stay last: its initRequest call copies the url and method into the request, so a
        // url or method set after it would not reach the request.
        setRequestConfig(builder, requestInfo);
        return builder.build();
    }

    protected void setRequestHeader(AdHttpRequest.AdHttpRequestBuilder builder, @NonNull RequestInfo requestInfo) {
        if (requestInfo.isNeedAddCookie()) {
            // The cookie is the client cookie and the network cookie joined by ";", or whichever
            // one is non-empty. For example, "a=1" and "b=2" give "a=1;b=2", and with no client
            // cookie the result is just "b=2". If both are empty, no Cookie header is added.
            StringBuilder cookieBuilder = new StringBuilder();
            String clientCookie = GlobalInfoManager.getInstance().getClientCookie();
            if (!TextUtils.isEmpty(clientCookie)) {
                cookieBuilder.append(clientCookie);
            }
            String networkCookie = NetworkUtils2.getNetworkCookie(requestInfo.getContext());
            if (!TextUtils.isEmpty(networkCookie)) {
                if (cookieBuilder.length() > 0) {
                    cookieBuilder.append(";");
                }
                cookieBuilder.append(networkCookie);
            }
            if (cookieBuilder.length() > 0) {
                // cookie 内容不写入日志，只记录长度
                LogUtils.d("AbstractRequestBuilder", "setRequestHeader: cookie length = " + cookieBuilder.length());
                builder.addHeader("Cookie", cookieBuilder.toString());
            }
        }
        // Added to every request when known, whether or not cookies were asked for.
        String userAgent = GlobalInfoManager.getInstance().getUserAgent();
        if (!TextUtils.isEmpty(userAgent)) {
            builder.addHeader("User-Agent", userAgent);
        }
    }

    /**
     * The type's URL and its parameters; the request info's extra params go in last and win.
     */
    protected void applyRequest(AdHttpRequest.AdHttpRequestBuilder builder, @NonNull RequestInfo requestInfo, boolean debug) {
        builder.setUrl(getUrl(debug));
        // Room for up to 64 entries, above the 18 common parameters.
        Map<String, String> params = new HashMap<>(64);
        addParams(requestInfo, params);
        if (requestInfo.getExtraParams() != null) {
            params.putAll(requestInfo.getExtraParams());
        }
        builder.setParams(params);
    }

    protected void setRequestConfig(AdHttpRequest.AdHttpRequestBuilder builder, @NonNull RequestInfo requestInfo) {
        // initRequest runs after the method is set, so the request carries it.
        builder.setMethod(requestInfo.isUsePostMethod() ? "POST" : "GET");
        builder.initRequest();
        // The charset goes straight onto the request object because the builder has no setter for
        // it, which is why initRequest must come first.
        builder.request.setCharset("UTF-8");
        builder.setConnectTimeout(5000);
        builder.setReadTimeout(5000);
        // Connect and read timeouts match AdHttpRequest's 5000 ms defaults, but retries go from
        // the default 0 to 1.
        builder.setRetryTimes(1);
    }

    /**
     * The full URL of the request: base URL, host and the ad type's path.
     */
    @NonNull
    protected abstract String getUrl(boolean debug);

    protected String getBaseUrl() {
        return AdServerUrls.getScheme();
    }

    protected String getHost(boolean debug) {
        // Debug requests go to a fixed host instead of the main host.
        return debug ? "pre.adserver.example" : AdServerUrls.getMainHost();
    }

    /**
     * The parameters every ad request carries: app, device and network.
     */
    protected void addParams(@NonNull RequestInfo requestInfo, @NonNull Map<String, String> params) {
        GlobalInfoManager globalInfoManager = GlobalInfoManager.getInstance();
        params.put("site", globalInfoManager.config.getAppSite());
        params.put("pid", globalInfoManager.config.getAppPid());
        params.put("avs", globalInfoManager.getAppVersion());
        params.put("sver", GlobalInfoManager.getSdkVersion());
        params.put("aw", "a");
        params.put("bt", globalInfoManager.getDeviceCategory());
        params.put("os", GlobalInfoManager.getOsName());
        params.put("osv", Build.VERSION.RELEASE);
        params.put("mdl", Build.MODEL);
        params.put("bd", Build.BRAND);
        params.put("net", String.valueOf(NetworkUtils2.getNetworkType(requestInfo.getContext())));
        params.put("isp", globalInfoManager.getNetworkOperatorName());
        params.put("utdid", globalInfoManager.getUtdid());
        params.put("aid", globalInfoManager.getAndroidId());
        params.put("im", globalInfoManager.getImei());
        // The mac goes in only when non-empty, and so does adext below. The ids above are put even
        // when null.
        String mac = globalInfoManager.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            params.put("mac", mac);
        }
        // Whole seconds, for example 1234567 ms gives "1234".
        params.put("_t_", String.valueOf(System.currentTimeMillis() / 1000));
        String previewAdAssetId = globalInfoManager.getPreviewAdAssetId();
        if (!TextUtils.isEmpty(previewAdAssetId)) {
            params.put("adext", previewAdAssetId);
        }
    }
}
