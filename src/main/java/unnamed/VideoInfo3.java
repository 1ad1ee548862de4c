package unnamed;

import org.json.JSONObject;

import java.util.Map;

/**
 * The video an ad request is made for, as the player hands it to the ad SDK: ids, the session of
 * this play, and the program values the ad server targets on.
 */
public class VideoInfo3 {
    public String vid;
    public String videoId;
    public String showId;
    public String liveId;
    public String sessionId;
    /**
     * 0 is on-demand video, 1 is live.
     */
    public int mediaType;
    public String duration;
    public String videoTitle;
    public String classifyFirst;
    public String classifySecondary;
    public String uploadUser;
    public String keyword;
    public String paid;
    public String vr;
    public String videoGenre;
    public String videoSource;
    public String belong;
    public String programId;
    public String tags;
    public String deviceModel;
    public String ccode;
    public int vip;
    /**
     * "1" asks the plugins not to show an ad for this video.
     */
    public String skipAdFlag;
    /**
     * The video's type keys; a politically sensitive key keeps ads off the video.
     */
    public String[] types;
    /**
     * The play-info reply's extension object; BFVAL holds the streaming ads.
     */
    public JSONObject extJson;
    /**
     * Extra values reported along with this video's ad request events.
     */
    public Map<String, String> extend;

    @Override
    public String toString() {
        return "VideoInfo3{vid=" + vid + ", sessionId=" + sessionId + ", mediaType=" + mediaType + "}";
    }
}
