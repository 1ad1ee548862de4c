package unnamed;

import java.util.HashMap;

/**
 * Posted task for ts proxy reporting: resets the proxy status and reports with type -1.
 */
final class MediaPlayerWrapper$17 implements Runnable {
    final MediaPlayerWrapper this$0;
    final HashMap val$proxyInfo;

    MediaPlayerWrapper$17(MediaPlayerWrapper mediaplayerwrapper, HashMap hashmap) {
        this$0 = mediaplayerwrapper;
        val$proxyInfo = hashmap;
    }

    public void run() {
        PlayerStatsInfo.getInstance().tsProxyStatus = 0;
        OttUtManager.getInstance().sendTsProxyUsed(-1, val$proxyInfo);
        VideoPlayMonitor.getInstance().setShuttleValue(2);
        // pk_condition is only recorded while a player and a surface view exist.
        if (this$0.mediaPlayer != null && this$0.getSurfaceView() != null) {
            VideoPlayMonitor.getInstance().updateShuttleValue("pk_condition", UrlUtils.mapToJson(val$proxyInfo).toString());
        }
    }
}
