/*
 * Holds technical metadata of a video play, such as codec, format, player core and decoding type,
 * and converts it into a string map. Unset fields become "-1" so that each fixed key is present.
 */
package unnamed;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class VideoPlayMetaInfo implements MapPayload {
    public MotuMediaType mediaType;
    public MotuVideoCode videoCodec;

    // 视频格式
    public String videoFormat;

    // 播放处理模式
    public String changeType;

    // 播放方式
    public String playWay;

    // 播放内核
    public String playerCore;

    // 解码类型
    public String decodingType;

    public String vid;

    // 原来的视频格式
    public String videoFormatBefore;
    /**
     * Extra string pairs merged by toMap only when the map is non-empty; getExtras returns this
     * same map object.
     */
    public Map<String, String> extras = null;

    @Override
    public Map getExtras() {
        return extras;
    }

    @Override
    public Map toMap() {
        // Writes nine fixed keys. The two enum fields are stored as the string of their getValue()
        // result, or "-1" when null. Non-empty extras go in last and replace fixed keys with the
        // same name, so extras {"playWay":"x"} overrides the playWay field.
        Map map = new ConcurrentHashMap();
        if(mediaType != null)
            map.put("mediaType", String.valueOf(mediaType.getValue()));
        else
            map.put("mediaType", "-1");
        if(videoCodec != null)
            map.put("videoCodec", String.valueOf(videoCodec.getValue()));
        else
            map.put("videoCodec", "-1");
        map.put("videoFormat", videoFormat == null? "-1": videoFormat);
        map.put("changeType", changeType == null? "-1": changeType);
        map.put("playWay", playWay == null? "-1": playWay);
        map.put("playerCore", playerCore == null? "-1": playerCore);
        map.put("decodingType", decodingType == null? "-1": decodingType);
        map.put("vid", vid == null? "-1": vid);
        map.put("videoFormatBefore", videoFormatBefore == null? "-1": videoFormatBefore);
        if (extras != null && extras.size() > 0) {
            map.putAll(extras);
        }
        return map;
    }
}
