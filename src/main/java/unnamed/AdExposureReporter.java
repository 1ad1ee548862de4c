package unnamed;

import com.youku.xadsdk.base.ut.AdUtAnalytics;
import com.zalmefen.ad.pojo.VipTips;

import java.util.HashMap;

/**
 * Reports that an ad with a VIP offer came on screen.
 */
public final class AdExposureReporter {

    /**
     * Nothing is reported without a video or an offer.
     */
    public static void report(VideoInfo3 videoInfo, VipTips vipTips) {
        if (videoInfo == null || vipTips == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>(16);
        map.put("label", vipTips.label);
        map.put("link", vipTips.link);
        map.put("tag", vipTips.tag);
        map.put("scm_id", vipTips.scm);
        map.put("video_id", videoInfo.videoId);
        map.put("show_id", videoInfo.showId);
        AdUtAnalytics.getInstance().send("premovie_ad", 2201, "expose_become_vip", "", "", map);
    }
}
