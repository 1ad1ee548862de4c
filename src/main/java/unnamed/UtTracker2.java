/*
 * Sends a custom statistics event. It adds the user's open id and the playing item's cid, uuid and
 * URL to the caller's parameters. Nothing is sent when no STATISTICS artifact is available, and
 * any Throwable is logged and swallowed.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.dingtalk.study.live.data.LiveInfo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.wukong.auth.AuthService;

import java.util.HashMap;
import java.util.Map;

public final class UtTracker2 {
    public static void reportEvent(String event, Map<String, String> params) {
        try {
            Statistics statistics = (Statistics)Doraemon.getArtifact("STATISTICS");
            if (statistics != null) {
                Map<String, String> map;
                String value;
                LiveInfo info;
                map = new HashMap<>();
                value = String.valueOf(AuthService.getInstance().getOpenId());
                LiveLogger.log("LiveUT", "user:", value);
                info = LiveInfoRepository.SingletonHolder.instance.getPlaying();
                // Null or empty values are skipped, so their keys are absent rather than empty.
                putIfNotEmpty(map, "userId", value);
                if (info != null) {
                    value = info.cid;
                    putIfNotEmpty(map, "cid", value);
                    value = info.uuid;
                    putIfNotEmpty(map, "uuid", value);
                    value = info.playUrl;
                    putIfNotEmpty(map, "url", value);
                }

                // Caller parameters are added last and replace defaults with the same key, so a
                // caller's "url" overrides the playing item's URL.
                if (params != null && params.size() > 0) {
                    map.putAll(params);
                }

                statistics.customEvent(event, map);
            }
        } catch (Throwable e) {
            LiveLogger.log("LiveUT", "LiveUT error");
            e.printStackTrace();
        }

    }

    private static void putIfNotEmpty(Map<String, String> map, String key, String value) {
        // Both the key and the value must be non-empty.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }
}
