/*
 * Builds the scene ad request. getUrl ignores the debug flag and getHost: for device type 1 it
 * compares the configured license with "WASU" to choose between two OTT hosts, otherwise it uses
 * mc.ads.example, and it always ends with /sc. addParams fills session, position, play time, tag
 * and category entries from a SceneAdRequestInfo without calling super.addParams.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alimm.xadsdk.AdSdkManager;
import com.alimm.xadsdk.request.builder.RequestInfo;
import com.alimm.xadsdk.request.builder.SceneAdRequestInfo;

import java.util.Map;

public final class SceneAdRequestBuilder extends AbstractRequestBuilder {
    @Override
    @NonNull
    protected final String getUrl(boolean debug) {
        StringBuilder builder = new StringBuilder();
        // getBaseUrl() is followed directly by the host, so debug builds reach the same host as
        // release ones.
        builder.append(getBaseUrl())
                .append(AdSdkManager.getInstance().getConfig().getDeviceType() == 1
                        ? (TextUtils.equals(AdSdkManager.getInstance().getConfig().getLicense(), "WASU")
                        ? "ott-a.ads.example" : "ott-b.ads.example")
                        : "mc.ads.example")
                .append("/sc");
        return builder.toString();
    }

    @Override
    protected final void addParams(@NonNull RequestInfo requestInfo, @NonNull Map<String, String> extraParams) {
        if (requestInfo instanceof SceneAdRequestInfo) {
            SceneAdRequestInfo sceneAdRequestInfo = (SceneAdRequestInfo) requestInfo;
            OttExtraParams.putOttParams(sceneAdRequestInfo, extraParams);

            // fu is written as the literal "1" or "0" rather than through String.valueOf, which
            // gives the same text the other builders send.
            extraParams.put("fu", sceneAdRequestInfo.isFullScreen() ? "1" : "0");
            extraParams.put("sid", sceneAdRequestInfo.getSessionId());
            extraParams.put("vc", String.valueOf(sceneAdRequestInfo.getVideoType()));
            extraParams.put("p", "23");
            extraParams.put("ps", String.valueOf(sceneAdRequestInfo.getIndex()));
            extraParams.put("pt", String.valueOf(sceneAdRequestInfo.getReqPosition()));
            extraParams.put("ft", String.valueOf(sceneAdRequestInfo.getPosition()));
            extraParams.put("vt", String.valueOf(sceneAdRequestInfo.getPlayTime()));
            extraParams.put("closed", String.valueOf(sceneAdRequestInfo.getClosed() ? 1 : 0));
            extraParams.put("sc", sceneAdRequestInfo.getTag());
            extraParams.put("gd", sceneAdRequestInfo.getCategory());
            extraParams.put("rs", String.valueOf(sceneAdRequestInfo.getResourceType()));

            // rst is img for device type 1 and h5,img for any other value.
            if (1 == AdSdkManager.getInstance().getConfig().getDeviceType()) {
                extraParams.put("rst", "img");
            } else {
                extraParams.put("rst", "h5,img");
            }
        }
    }
}
