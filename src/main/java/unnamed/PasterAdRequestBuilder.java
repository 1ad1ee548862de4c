/*
 * Builds the paster ad request, and is left non-final so PasterIndexAdRequestBuilder can extend
 * it. getUrl ends the URL in /mo for device type 1 and /adv otherwise. addParams writes session,
 * fullscreen, quality and source entries from a PasterAdRequestInfo, adds live entries for media
 * type 1, and sets the response format by device type. It does not call super.addParams.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alimm.xadsdk.AdSdkManager;
import com.alimm.xadsdk.request.builder.PasterAdRequestInfo;
import com.alimm.xadsdk.request.builder.RequestInfo;

import java.util.Map;

/**
 * 贴片广告类型
 */
public class PasterAdRequestBuilder extends AbstractRequestBuilder {

    @Override
    @NonNull
    protected final String getUrl(boolean debug) {
        StringBuilder builder = new StringBuilder();
        builder.append(getBaseUrl())
                .append(getHost(debug))
                .append(AdSdkManager.getInstance().getConfig().getDeviceType() == 1 ? "/mo" : "/adv");
        return builder.toString();
    }

    @Override
    protected void addParams(@NonNull RequestInfo requestInfo, @NonNull Map<String, String> extraParams) {
        if (requestInfo instanceof PasterAdRequestInfo) {
            PasterAdRequestInfo pasterAdRequestInfo = (PasterAdRequestInfo) requestInfo;

            OttExtraParams.putOttParams(pasterAdRequestInfo, extraParams);

            extraParams.put("sid", pasterAdRequestInfo.getSessionId());
            extraParams.put("p", String.valueOf(pasterAdRequestInfo.getAdType()));
            extraParams.put("fu", String.valueOf(pasterAdRequestInfo.isFullScreen() ? 1 : 0));
            // getReqFrom() equal to 1 fixes aw=off and vc=2. Any other value gives aw=a and takes
            // vc from getOfflineVideo(), which is also sent as offlineVideo below.
            if (pasterAdRequestInfo.getReqFrom() == 1) {
                extraParams.put("aw", "off");
                extraParams.put("vc", "2");
            } else {
                extraParams.put("aw", "a");
                extraParams.put("vc", String.valueOf(pasterAdRequestInfo.getOfflineVideo()));
            }
            extraParams.put("white_idea_ids", pasterAdRequestInfo.getIes());
            extraParams.put("vip_tips", "1");
            extraParams.put("dq", pasterAdRequestInfo.getQuality());
            extraParams.put("offlineVideo", String.valueOf(pasterAdRequestInfo.getOfflineVideo()));

            // Live entries are added only for media type 1, and an empty or null live id is sent
            // as "" instead of null.
            if (1 == pasterAdRequestInfo.getMediaType()) {

                extraParams.put("lid", TextUtils.isEmpty(pasterAdRequestInfo.getLiveId()) ? "" : pasterAdRequestInfo.getLiveId());
                //直播状态
                extraParams.put("livestate", String.valueOf(pasterAdRequestInfo.getLiveState()));
                //直播中插广告标识
                extraParams.put("liveadflag", String.valueOf(pasterAdRequestInfo.getLiveAdFlag()));

            }

            // 返回数据格式
            if (1 == AdSdkManager.getInstance().getConfig().getDeviceType()) {
                // rst is m3u8 for device type 1 and flv for any other value.
                extraParams.put("rst", "m3u8");
            } else {
                extraParams.put("rst", "flv");
            }
        }
    }
}
