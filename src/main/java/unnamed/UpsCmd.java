/*
 * Parsed form of a server command. parse() reads cmdId, cmdType, an optional content object and an
 * optional ext object from a JSON string into the public fields. CmdReceiver creates a fresh
 * instance for each message, and PlayerAccsManager checks cmdType, cmdId and content.vid when
 * deciding whether to forward it.
 */
package unnamed;

import com.yunos.tv.player.data.PlaybackInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UPS cmd
 */

public final class UpsCmd {

    // cmd id
    public String cmdId;

    // cmd type(1,切换音视频. 2, 定义切换)
    public int cmdType;

    // cmd content
    public UpsCmdContent content;

    // ext
    public JSONObject ext;

    /**
     * Sets the "source" key of the playback info to an empty string; playbackInfo must be
     * non-null.
     */
    public static void clearSource(final PlaybackInfo playbackInfo) {
        // 第一个属性: source清空
        final String params = "source";
        final String value = "";
        playbackInfo.putString(params, value);
    }

    // cmd content
    public static final class UpsCmdContent {

        // 视频id
        public String vid;
        // 事件.
        public String event;
        // 清晰度.
        public String streamTypes;

        /**
         * Missing keys become empty strings through optString, while a null json leaves all three
         * fields null; the stream-type key is read as lowercase "streamtypes".
         */
        public UpsCmdContent(final JSONObject json) {
            if (null != json) {
                vid = json.optString("vid");
                event = json.optString("event");
                streamTypes = json.optString("streamtypes");
            }
        }

        @Override
        public final String toString() {
            return "Content{" +
                    "vid='" + vid + '\'' +
                    ", event='" + event + '\'' +
                    ", streamtypes='" + streamTypes + '\'' +
                    '}';
        }
    }

    /**
     * 解析ups command类型
     */
    public final boolean parse(final String json) {
        // Only malformed JSON returns false. A missing cmdId gives "", a missing or non-numeric
        // cmdType gives 0, and a missing content leaves content null, which PlayerAccsManager
        // answers with 200 or 400.
        boolean result = true;
        try {
            final JSONObject object = new JSONObject(json);
            cmdId = object.optString("cmdId");
            cmdType = object.optInt("cmdType");
            final JSONObject cont = object.optJSONObject("content");
            if (null != cont) {
                content = new UpsCmdContent(cont);
            }
            ext = object.optJSONObject("ext");
        } catch (final JSONException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public final String toString() {
        return "UpsCmd{" +
                "cmdId='" + cmdId + '\'' +
                ", cmdType='" + cmdType + '\'' +
                ", content=" + content +
                ", ext=" + ext +
                '}';
    }
}
