/*
 * Holds four numeric playback figures plus optional numeric extras, and flattens them into one map
 * for reporting.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述播放指标
 */
public final class PlayMetrics implements MapPayload {

    // 视频播放时长
    public double videoPlayDuration = 0;

    // 视频帧率
    public double videoFrameRate = 0;

    // 播放过程中视频的平均码率
    public double avgVideoBitrate = 0;

    // 杜比起播耗时
    public double dolbyTime = 0.0;

    public Map<String, Double> extras = null;
    @Override
    public Map getExtras() {
        return extras;
    }

    @Override
    public Map toMap() {
        // The fixed keys go in first and the extras after them, so an extras entry named
        // "videoFrameRate" replaces the field's value. The Dolby figure is keyed "DolbyTime".
        Map map = new ConcurrentHashMap();
        map.put("videoPlayDuration", videoPlayDuration);
        map.put("videoFrameRate", videoFrameRate);
        map.put("avgVideoBitrate", avgVideoBitrate);
        map.put("DolbyTime", dolbyTime);
        if(extras!=null && extras.size() > 0){
            map.putAll(extras);
        }
        return map;
    }
}
