/*
 * Sends custom statistics events with the user's open id added as userId; trackVideoPlay builds
 * the parameters for the video-play event and passes them to trackEvent.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.wukong.auth.AuthService;

import java.util.HashMap;
import java.util.Map;

public final class EventTracker {

    // 进入视频播放
    public static final String SELECTED_VIDEO = "enter_video_play";

    /**
     * Does nothing when no STATISTICS artifact is found. Caller parameters are added after userId,
     * so a "userId" key in eventParam overrides it, and any Throwable, including one from a null
     * eventParam, is printed and swallowed.
     */
    public static void trackEvent(String eventName, Map<String, String> eventParam) {
        try {
            Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
            if (statistics != null) {
                Map<String, String> trackPairs = new HashMap<>();
                String user = String.valueOf(AuthService.getInstance().getOpenId());
                String userIdKey = "userId";
                if (!TextUtils.isEmpty(userIdKey) && !TextUtils.isEmpty(user)) {
                    trackPairs.put(userIdKey, user);
                }
                if (eventParam.size() > 0) trackPairs.putAll(eventParam);
                statistics.customEvent(eventName, trackPairs);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports enter_video_play with the source and course id.
     */
    public static void trackVideoPlay(String from, String courseId) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("from", from);
            params.put("course", courseId);
            trackEvent(SELECTED_VIDEO, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
