/*
 * Builds the banner ad request: getUrl joins the base URL, the host and the banner path, and
 * addParams layers banner keys over the inherited parameters.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alimm.xadsdk.request.builder.BannerAdRequestInfo;
import com.alimm.xadsdk.request.builder.RequestInfo;

import java.util.Map;

/**
 * Banner广告
 */

public final class BannerAdRequest extends AbstractRequestBuilder {

    @NonNull
    @Override
    protected final String getUrl(boolean usePioneerLink) {
        // The host comes from the inherited getHost.
        return getBaseUrl() + getHost(usePioneerLink) + "/adv/banner2";
    }

    @Override
    protected final void addParams(@NonNull RequestInfo requestInfo, @NonNull Map<String, String> params) {

        // Runs first, so p, rst and v put below overwrite any inherited value under those keys.
        super.addParams(requestInfo, params);

        // Any other RequestInfo type gets only the inherited parameters.
        if (requestInfo instanceof BannerAdRequestInfo) {
            BannerAdRequestInfo bannerAdRequestInfo = (BannerAdRequestInfo) requestInfo;

            // 请求点位，默认为1433218285
            String requestPoint = "1433218285";
            // A null or empty request point keeps the default.
            if (!TextUtils.isEmpty(bannerAdRequestInfo.getRequestPoint())) {
                requestPoint = bannerAdRequestInfo.getRequestPoint();
            }
            params.put("p", requestPoint);
            // 返回图片数据
            params.put("rst", "img");
            // 视频ID
            params.put("v", bannerAdRequestInfo.getVid());
        }
    }

}
