/*
 * Builds the pause ad request. getUrl picks /mp for device type 1 or /adv otherwise. addParams
 * runs the parent step, then the OTT parameters, then the pause entries from a PauseAdRequestInfo,
 * adding live entries only for media type 1.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.alimm.xadsdk.AdSdkManager;
import com.alimm.xadsdk.request.builder.PauseAdRequestInfo;
import com.alimm.xadsdk.request.builder.RequestInfo;

import java.util.Map;

/**
 * 暂停广告类型
 */
public final class PauseAdRequestBuilder extends AbstractRequestBuilder {


    @Override
    @NonNull
    protected final String getUrl(boolean debug) {
        StringBuilder builder = new StringBuilder();
        builder.append(getBaseUrl())
                .append(getHost(debug))
                .append(AdSdkManager.getInstance().getConfig().getDeviceType() == 1 ? "/mp" : "/adv");
        return builder.toString();
    }

    @Override
    protected final void addParams(@NonNull RequestInfo requestInfo, @NonNull Map<String, String> extraParams) {
        super.addParams(requestInfo, extraParams);
        if (requestInfo instanceof PauseAdRequestInfo) {
            PauseAdRequestInfo pauseAdRequestInfo = (PauseAdRequestInfo) requestInfo;

            OttExtraParams.putOttParams(pauseAdRequestInfo, extraParams);

            extraParams.put("p", "10");
            extraParams.put("sid", pauseAdRequestInfo.getSessionId());
            // The device-type branch at the end replaces this empty rst, putting "img" for type 1
            // and "" for any other value.
            extraParams.put("rst", "");
            extraParams.put("fu", String.valueOf(pauseAdRequestInfo.isFullScreen() ? 1 : 0));
            // Booleans are sent as 1 or 0; for example, a vertical full-screen request gives
            // isvert=1 and fu=1.
            extraParams.put("isvert", String.valueOf(pauseAdRequestInfo.isVert() ? 1 : 0));
            extraParams.put("vc", String.valueOf(pauseAdRequestInfo.getVideoType()));

            if (1 == pauseAdRequestInfo.getMediaType()) {

                // Unlike the paster builder, the live id is put exactly as returned, without
                // turning null or empty into "".
                extraParams.put("lid", pauseAdRequestInfo.getLiveId());
                //直播状态
                extraParams.put("livestate", String.valueOf(pauseAdRequestInfo.getLiveState()));
                //直播中插广告标识
                extraParams.put("liveadflag", String.valueOf(pauseAdRequestInfo.getLiveAdFlag()));


            }

            // 返回数据格式
            if (1 == AdSdkManager.getInstance().getConfig().getDeviceType()) {
                extraParams.put("rst", "img");
            } else {
                extraParams.put("rst", "");
            }
        }
    }
}
