package unnamed;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alimm.xadsdk.AdSdkManager;
import com.alimm.xadsdk.info.GlobalInfoManager;
import com.alimm.xadsdk.request.builder.PlayerAdRequestInfo;
import com.alimm.xadsdk.request.builder.RequestInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频播放广告
 */

public final class PlayerAdRequest extends AbstractRequestBuilder {

    /**
     * Read once, at construction. getHost uses this copy, while addParams reads the config
     * again on each call.
     */
    private int deviceType;

    public PlayerAdRequest() {
        deviceType = AdSdkManager.getInstance().getConfig().getDeviceType();
    }

    @NonNull
    @Override
    protected final String getUrl(boolean usePioneerLink) {
        // The path is appended straight after the domain, so getHost must return a bare host
        // with no trailing slash.
        return getBaseUrl() + getHost(usePioneerLink) + "/dot/video";
    }

    @Override
    protected final String getHost(boolean usePioneerLink) {
        String domain;
        // The pioneer link wins over the device type, so type 1 devices also use the pre host.
        if (usePioneerLink) {
            domain = "pre.adserver.example";
        } else if (deviceType == 1) {
            // 特定牌照方使用独立域名
            if (TextUtils.equals(AdSdkManager.getInstance().getConfig().getLicense(), "WASU")) {
                domain = "ott-partner-a.example";
            } else {
                domain = "ott-partner-b.example";
            }
        } else {
            domain = "m.adserver.example";
        }
        return domain;
    }

    @Override
    protected final void applyRequest(AdHttpRequest.AdHttpRequestBuilder builder, @NonNull RequestInfo requestInfo, boolean usePioneerLink) {

        // The URL is set even when addParams adds nothing.
        builder.setUrl(getUrl(usePioneerLink));

        HashMap<String, String> params = new HashMap<>(32);
        // This override does not call super.addParams, so only the keys put here are sent.
        addParams(requestInfo, params);
        builder.setParams(params);
    }

    @Override
    protected final void addParams(@NonNull RequestInfo requestInfo, @NonNull Map<String, String> params) {

        // Any other RequestInfo type leaves params empty.
        if (requestInfo instanceof PlayerAdRequestInfo) {
            PlayerAdRequestInfo playerAdRequestInfo = (PlayerAdRequestInfo) requestInfo;

            // 协议版本。
            params.put("ver", "2.0");
            // 应用唯一标识。
            params.put("site", GlobalInfoManager.getInstance().config.getAppSite());
            // pid
            params.put("pid", GlobalInfoManager.getInstance().config.getAppPid());
            // mac 地址
            params.put("mac", GlobalInfoManager.getInstance().getMacAddress());
            // Android 设备 id。
            params.put("aid", GlobalInfoManager.getInstance().getAndroidId());
            // 设备 utdid
            params.put("utdid", GlobalInfoManager.getInstance().getUtdid());
            // oaid
            params.put("oaid", GlobalInfoManager.getInstance().getOaid());
            // 网络类型
            params.put("net", String.valueOf(NetworkUtils2.getNetworkType(requestInfo.getContext())));
            // 运营商
            params.put("isp", GlobalInfoManager.getInstance().getNetworkOperatorName());
            // aw
            params.put("aw", "a");
            // mdl 设备型号
            params.put("mdl", Build.MODEL);
            // bd 品牌
            params.put("bd", Build.BRAND);

            // bt 设备类型
            params.put("bt", GlobalInfoManager.getInstance().getDeviceCategory());
            // os 操作系统类型
            params.put("os", GlobalInfoManager.getInstance().getOsName());
            // osv 操作系统版本号；
            params.put("osv", Build.VERSION.RELEASE);
            // avs 应用版本号；
            params.put("avs", GlobalInfoManager.getInstance().getAppVersion());
            // sver sdk版本号
            params.put("sver", GlobalInfoManager.getInstance().getSdkVersion());

            // 视频 ID
            params.put("v", playerAdRequestInfo.getVid());
            // 唯一播放id
            params.put("sid", playerAdRequestInfo.getSessionId());
            // 是否自定义叠加广告位
            params.put("custom", "1");

            // Unlike "license" and "uuid" below, this is sent for every device type.
            params.put("im", GlobalInfoManager.getInstance().getImei());

            // The config is queried again here, not taken from the cached deviceType.
            if (1 == AdSdkManager.getInstance().getConfig().getDeviceType()) {
                params.put("license", GlobalInfoManager.getInstance().config.getLicense());
                params.put("uuid", GlobalInfoManager.getInstance().getUuid());
            }

            // 支持 adext 系统预览监播广告
            String previewAdAssetId = GlobalInfoManager.getInstance().getPreviewAdAssetId();
            // Empty or null asset ids are skipped, so "adext" is sent only when a preview is set.
            if (!TextUtils.isEmpty(previewAdAssetId)) {
                params.put("adext", previewAdAssetId);
            }
        }
    }

}
