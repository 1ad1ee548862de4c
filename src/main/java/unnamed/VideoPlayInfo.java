/*
 * Holds descriptive attributes of one video play as strings and converts them into a string map
 * for reporting. Every unset attribute is written as "-1", so each fixed key is always present.
 */
package unnamed;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class VideoPlayInfo implements MapPayload {
    public MotuMediaType mediaType;

    public String psid;

    // 流类型
    public String streamType;

    // 播放器标记
    public String playerSource;

    // 播放方式
    public String playWay;

    // 芯片,平台信息
    public String deviceChip;

    // 是否使用p2p网络
    public String isP2P;

    // 是否包月
    public String isVip;

    // 节目id
    public String showId;

    // 视频id
    public String vid;

    // DRM的类型
    public String drmType;

    public String dolbyType;

    /**
     * Extra string pairs merged into toMap after the fixed keys; getExtras returns this same map
     * object.
     */
    public Map<String, String> extras = null;
    @Override
    public Map getExtras() {
        return extras;
    }

    @Override
    public Map toMap() {
        // Writes twelve fixed keys. mediaType is stored as the string of its getValue() result,
        // and showId is stored under the lower-case key "showid". Extras go in last and override
        // fixed keys with the same name: extras {"vid":"abc"} replaces the vid field's value.
        Map map = new ConcurrentHashMap();
        if(mediaType != null)
            map.put("mediaType", String.valueOf(mediaType.getValue()));
        else
            map.put("mediaType", "-1");
        map.put("psid", psid == null? "-1": psid);
        map.put("streamType", streamType == null? "-1": streamType);
        map.put("playerSource", playerSource == null? "-1": playerSource);
        map.put("playWay", playWay == null? "-1": playWay);
        map.put("deviceChip", deviceChip == null? "-1" : deviceChip);
        map.put("isP2P", isP2P == null? "-1": isP2P);
        map.put("isVip", isVip == null? "-1": isVip);
        map.put("showid", showId == null? "-1" : showId);
        map.put("vid", vid == null? "-1": vid);
        map.put("drmType", drmType == null? "-1": drmType);
        map.put("dolbyType", dolbyType == null? "-1" : dolbyType);
        if (extras != null) {
            map.putAll(extras);
        }
        return map;
    }

    @Override
    public String toString() {
        // Prints the freshly built map. ConcurrentHashMap gives no insertion order, so the key
        // order in the text is not fixed.
        return toMap().toString();
    }

}
