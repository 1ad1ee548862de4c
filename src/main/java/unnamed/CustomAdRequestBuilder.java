/*
 * Builds the request for the custom ad type. getUrl joins the base URL, the host for the debug
 * flag and a path chosen by the SDK device type. addParams fills the query map from a
 * CustomAdRequestInfo. Both methods read the device type from the AdSdkManager singleton each time
 * they are called.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.alimm.xadsdk.AdSdkManager;
import com.alimm.xadsdk.request.builder.CustomAdRequestInfo;
import com.alimm.xadsdk.request.builder.RequestInfo;

import java.util.Map;

/**
 * 自定义广告类型
 */
public final class CustomAdRequestBuilder extends AbstractRequestBuilder {

    @Override
    @NonNull
    protected final String getUrl(boolean debug) {
        StringBuilder builder = new StringBuilder();
        builder.append(getBaseUrl())
                .append(getHost(debug))
                .append(AdSdkManager.getInstance().getConfig().getDeviceType() == 1 ? "/vs" : "/adv/m");
        return builder.toString();
    }

    @Override
    protected final void addParams(@NonNull RequestInfo requestInfo, @NonNull Map<String, String> extraParams) {
        // Any other RequestInfo subtype leaves the map untouched, and super.addParams is not
        // called here.
        if (requestInfo instanceof CustomAdRequestInfo) {
            CustomAdRequestInfo customAdRequestInfo = (CustomAdRequestInfo) requestInfo;
            OttExtraParams.putOttParams(customAdRequestInfo, extraParams);

            extraParams.put("sid", customAdRequestInfo.getSessionId());
            extraParams.put("vc", String.valueOf(customAdRequestInfo.getVideoType()));
            extraParams.put("fu", String.valueOf(customAdRequestInfo.isFullScreen() ? 1 : 0));
            extraParams.put("ps", String.valueOf(customAdRequestInfo.getIndex()));
            extraParams.put("p", "24");

            // Device type 1 asks for "img" alone, and any other value asks for "zip,img".
            if (1 == AdSdkManager.getInstance().getConfig().getDeviceType()) {
                extraParams.put("rst", "img");
            } else {
                extraParams.put("rst", "zip,img");
            }
        }
    }
}
