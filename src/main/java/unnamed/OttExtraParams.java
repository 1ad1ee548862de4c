/*
 * Fills a player-ad parameter map in place through one static method that keeps no state. The
 * video id and orientation flag are put for every device, and the OTT program fields are added
 * only when the SDK config reports device type 1 and the request carries OTT extra info. Each put
 * replaces any value already under that key.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.alimm.xadsdk.AdSdkManager;
import com.alimm.xadsdk.request.builder.OttPlayerAdExtraInfo;
import com.alimm.xadsdk.request.builder.PlayerAdRequestInfo;

import java.util.Map;

public final class OttExtraParams {

    /**
     * 填充播放广告请求参数，ott 设备额外填充节目信息。
     *
     * @param requestInfo 请求信息。
     * @param params 参数表。
     */
    public static void putOttParams(@NonNull PlayerAdRequestInfo requestInfo,
                             @NonNull Map<String, String> params) {

        // v and isvert are written before the device check, so they are present even when the OTT
        // block is skipped; isvert is "1" when vertical and "0" otherwise.
        params.put("v", requestInfo.getVid());

        // 横屏竖屏
        params.put("isvert", requestInfo.isVert() ? "1" : "0");

        // Read from the global config on each call rather than cached.
        int deviceType = AdSdkManager.getInstance().getConfig().getDeviceType();
        if (deviceType == 1) {
            OttPlayerAdExtraInfo playerAdExtraInfo = requestInfo.getOttPlayerAdRequestInfo();
            // With no extra info attached, nothing beyond v and isvert is added and no error is
            // raised.
            if (playerAdExtraInfo != null) {
                // show id
                params.put("s", playerAdExtraInfo.getShowId());
                // 视频时长
                params.put("vl", playerAdExtraInfo.getVideoDuration());
                // 栏目分类
                params.put("ct", playerAdExtraInfo.getClassifyFirst());
                // 二级分类
                params.put("cs", playerAdExtraInfo.getClassifySecondary());
                // 上传用户
                params.put("u", playerAdExtraInfo.getUploadUser());
                // 搜索词
                params.put("k", playerAdExtraInfo.getKeyword());
                // 视频标题
                params.put("ti", playerAdExtraInfo.getVideoTitle());
                // 是否付费
                params.put("paid", playerAdExtraInfo.getPaid());
                // vr
                params.put("vr", playerAdExtraInfo.getVr());
                // 视频题材
                params.put("vit", playerAdExtraInfo.getVideoGenre());
                // 来源
                params.put("from", playerAdExtraInfo.getFrom());
                // Belong
                params.put("belong", playerAdExtraInfo.getBelong());
                // 节目id
                params.put("program_id", playerAdExtraInfo.getProgramId());
                // 视频关键词
                params.put("tags", playerAdExtraInfo.getTags());
                // 设备型号
                params.put("device_model", playerAdExtraInfo.getDeviceModel());
                // ccode
                params.put("ccode", playerAdExtraInfo.getCcode());
                // site type
                params.put("site_type", playerAdExtraInfo.getSiteType());
            }
        }

    }

}
