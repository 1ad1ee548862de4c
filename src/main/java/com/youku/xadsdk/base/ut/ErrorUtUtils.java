/*
 * Sends error events, all under the single event name xad_error. The ad type goes in the second
 * slot and a sequence value or a fixed code goes in the third, while context such as vid, session
 * or URL goes in the map.
 */
package com.youku.xadsdk.base.ut;

import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import unnamed.VideoInfo3;

public class ErrorUtUtils {
    /**
     * 广告错配时的UT上报。
     */
    public static void recordMissAdError(int adType, @Nullable VideoInfo3 videoInfo, String seq, long nowPos) {
        Map<String, String> params = new HashMap<>(16);
        // A null videoInfo only drops vid and session_id; cur_time is always sent.
        if (videoInfo != null) {
            params.put("vid", videoInfo.vid);
            params.put("session_id", videoInfo.sessionId);
        }

        params.put("cur_time", String.valueOf(nowPos));
        AdUtAnalytics.getInstance().send("xad_error",
                String.valueOf(adType), seq, params);
    }

    public static void recordPressFlowAdError(String adVid, String sessionId) {
        Map<String, String> params = new HashMap<>(16);
        params.put("vid", adVid);
        params.put("session_id", sessionId);
        // Both slots are fixed here, and adVid and sessionId go only into the map.
        AdUtAnalytics.getInstance().send("xad_error",
                "27",
                "62004", params);
    }
    /**
     * 记录配置异常的UT上报
     */
    public static void recordStateConfigError(int adType, String url, String msg) {
        Map<String, String> params = new HashMap<>(16);
        params.put("url", url);
        params.put("msg", msg);
        AdUtAnalytics.getInstance().send("xad_error",
                String.valueOf(adType), "9000", params);
    }
}
