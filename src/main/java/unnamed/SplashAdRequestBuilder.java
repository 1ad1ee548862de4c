/*
 * Builds the splash ad request on its own, without AbstractRequestBuilder. build picks protocol,
 * host and path, writes Cookie, User-Agent and Content-Type headers, and fills a parameter map
 * with device, app and splash fields. It then sets method, charset, timeouts and retries. The
 * device type is read once in the constructor, while baseUrl and path are rewritten on every build
 * call, so one instance holds the last call's URL parts.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alimm.xadsdk.AdSdkManager;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.alimm.xadsdk.info.GlobalInfoManager;
import com.alimm.xadsdk.request.builder.RequestInfo;
import com.alimm.xadsdk.request.builder.SplashAdRequestInfo;

import java.util.HashMap;
import java.util.Map;

public final class SplashAdRequestBuilder implements RequestBuilder {

    private String baseUrl;
    private String method;
    private String path;

    /**
     * Fixed at construction, so a later change to the SDK config does not affect an existing
     * builder.
     */
    private int deviceType;

    public SplashAdRequestBuilder() {
        deviceType = AdSdkManager.getInstance().getConfig().getDeviceType();
    }

    @Override
    public final AdHttpRequest build(RequestInfo requestInfo, boolean debug) {
        String protocol = "http://";
        // HTTPS is used only when the config enables it and debug is false; debug builds always
        // use plain http.
        if (AdSdkManager.getInstance().getConfig().isUseHttps() && !debug) {
            protocol = "https://";
        }
        String host;

        // Device type 1 always uses /mi, whatever the request type.
        if (deviceType == 1) {
            // deviceType 为 1 时使用单独的域名和路径
            host = debug ? "splash-ott-test.ads.example" : (TextUtils.equals(AdSdkManager.getInstance().getConfig().getLicense(), "WASU") ?
                    "ott-a.ads.example" : "ott-b.ads.example");
            path = "/mi";
        } else {
            host = debug ? "splash-test.ads.example" : "splash.ads.example";

            // Cast without an instanceof check: outside device type 1, a RequestInfo that is not a
            // SplashAdRequestInfo throws ClassCastException here. Type 1 gives /start/rt, 2 gives
            // /start/pre, and anything else gives /adv/startpage.
            switch (((SplashAdRequestInfo) requestInfo).getRequestType()) {
                case 1:
                    path = "/start/rt";
                    break;
                case 2:
                    path = "/start/pre";
                    break;
                default:
                    path = "/adv/startpage";
                    break;
            }
        }
        baseUrl = protocol + host;

        method = "GET";

        AdHttpRequest.AdHttpRequestBuilder builder = new AdHttpRequest.AdHttpRequestBuilder();
        // 设置HTTP-Header
        StringBuilder cookieBuilder = new StringBuilder();
        final String clientCookie = GlobalInfoManager.getInstance().getClientCookie();
        if (!TextUtils.isEmpty(clientCookie)) {
            cookieBuilder.append(clientCookie);
        }
        final String networkCookie = NetworkUtils2.getNetworkCookie(requestInfo.getContext());
        if (!TextUtils.isEmpty(networkCookie)) {
            // A semicolon is added only when the client cookie was already written, so two cookies
            // become "a;b" and a single one has no separator.
            if (!TextUtils.isEmpty(cookieBuilder)) {
                cookieBuilder.append(";");
            }
            cookieBuilder.append(networkCookie);
        }
        if (!TextUtils.isEmpty(cookieBuilder)) {
            // cookie 内容不写入日志，只记录长度
            LogUtils.d("SplashAdRequestBuilder", "setRequestHeader: cookie length = " + cookieBuilder.length());
            builder.addHeader("Cookie", cookieBuilder.toString());
        }

        // The User-Agent header is left out when the global user agent is empty.
        if (!TextUtils.isEmpty(GlobalInfoManager.getInstance().getUserAgent())) {
            builder.addHeader("User-Agent", GlobalInfoManager.getInstance().getUserAgent());
        }
        if (requestInfo.isUsePostMethod()) {
            builder.addHeader("Content-Type", "application/x-www-form-urlencoded");
        } else {
            builder.addHeader("Content-Type", "text/plain");
        }

        // 设置请求url和参数
        builder.setUrl(baseUrl + path);
        // Entries are put in order, so a later put of the same key wins. The requestInfo extra
        // params are merged last, when not null, and can replace any built-in entry.
        Map<String, String> params = new HashMap<>(64);

        GlobalInfoManager globalInfoManager = GlobalInfoManager.getInstance();
        params.put("pid", globalInfoManager.config.getAppPid());
        String mac = globalInfoManager.getMacAddress();
        // mac is left out when empty, while im and the identifiers below are put even when their
        // getters return empty or null.
        if (!TextUtils.isEmpty(mac)) {
            params.put("mac", mac);
        }
        params.put("im", globalInfoManager.getImei());
        params.put("avs", globalInfoManager.getAppVersion());
        // The timestamp is in whole seconds; for example, 12345678 ms becomes 12345.
        params.put("_t_", String.valueOf(System.currentTimeMillis() / 1000));

        params.put("p", "12");

        // 设备标识
        params.put("utdid", globalInfoManager.getUtdid());
        params.put("aaid", globalInfoManager.getAaid());
        params.put("oaid", globalInfoManager.getOaid());
        params.put("isp", globalInfoManager.getNetworkOperatorName());

        params.put("aw", "a");
        params.put("bt", globalInfoManager.getDeviceCategory());
        params.put("os", GlobalInfoManager.getOsName());
        params.put("site", globalInfoManager.config.getAppSite());
        params.put("dvw", String.valueOf(globalInfoManager.deviceInfo.getScreenWidth()));

        // dvh is the screen height minus the navigation bar when one is present; for example, a
        // 2340 px screen with a 126 px bar sends 2214, and without a bar it sends 2340.
        int screenHeight = globalInfoManager.deviceInfo.getScreenHeight();
        int appHeight = screenHeight;
        Context context = requestInfo.getContext();
        if (NavigationBarUtils.hasNavigationBar(context)) {
            // 减去虚拟按键的高度
            int navigationBarHeight = NavigationBarUtils.getNavigationBarHeight(context);
            appHeight = screenHeight - navigationBarHeight;
        }
        LogUtils.d("SplashAdRequestBuilder", "getAppScreenHeight: screenHeight = " + screenHeight + ", appScreenHeight = " + appHeight);
        params.put("dvh", String.valueOf(appHeight));
        params.put("net", String.valueOf(NetworkUtils2.getNetworkType(requestInfo.getContext())));

        params.put("osv", Build.VERSION.RELEASE);
        params.put("mdl", Build.MODEL);
        params.put("bd", Build.BRAND);
        params.put("vs", "1.0");
        params.put("aid", globalInfoManager.getAndroidId());
        params.put("sver", GlobalInfoManager.getSdkVersion());

        if (requestInfo instanceof SplashAdRequestInfo) {
            if (deviceType == 1) {
                params.put("license", globalInfoManager.config.getLicense());
                params.put("uuid", globalInfoManager.getUuid());
                params.put("box", globalInfoManager.getBoxType());
                params.put("pn", globalInfoManager.getPackageName());
            } else {
                final SplashAdRequestInfo splashAdRequestInfo = (SplashAdRequestInfo) requestInfo;
                boolean isColdStart = splashAdRequestInfo.isColdStart();
                int requestType = splashAdRequestInfo.getRequestType();
                // 是否冷启动(0:冷启动,1:非冷启动)
                params.put("ps", isColdStart ? "0" : "1");
                if (requestType == 1) {
                    params.put("cachelist", splashAdRequestInfo.getCacheList());
                }
                LogUtils.d("SplashAdRequestBuilder", "setRequestUrl: isColdStart = " + isColdStart + ", requestType = " + requestType);
            }
        }

        params.put("wt", String.valueOf(GlobalInfoManager.getInstance().getAppStartType()));

        String previewAdAssetId = GlobalInfoManager.getInstance().getPreviewAdAssetId();
        if (!TextUtils.isEmpty(previewAdAssetId)) {
            params.put("adext", previewAdAssetId);
        }

        if (requestInfo.getExtraParams() != null) {
            params.putAll(requestInfo.getExtraParams());
        }

        builder.setParams(params);
        // The HTTP method follows isUsePostMethod(), matching the Content-Type chosen above: POST
        // with form encoding, otherwise GET with text/plain.
        builder.setMethod(requestInfo.isUsePostMethod() ? "POST" : "GET");

        // The charset is set on builder.request right after initRequest(), so these two calls keep
        // this order.
        builder.initRequest();
        builder.request.setCharset("UTF-8");

        // A RequestInfo that is not a SplashAdRequestInfo keeps request type 0 and 5000 ms for
        // both timeouts; a SplashAdRequestInfo supplies all three values instead.
        int requestType = 0;
        int connTimeOut = 5000;
        int readTimeOut = 5000;
        if (requestInfo instanceof SplashAdRequestInfo) {
            requestType = ((SplashAdRequestInfo) requestInfo).getRequestType();
            connTimeOut = ((SplashAdRequestInfo) requestInfo).getConnectTimeout();
            readTimeOut = ((SplashAdRequestInfo) requestInfo).getReadTimeout();
        }
        builder.setConnectTimeout(connTimeOut);
        builder.setReadTimeout(readTimeOut);

        // Request type 1 is sent once with no retries, and every other type allows three retries.
        if (requestType == 1) {
            builder.setRetryTimes(0);
        } else {
            builder.setRetryTimes(3);
        }

        return builder.build();
    }
}
