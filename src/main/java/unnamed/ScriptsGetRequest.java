/*
 * Request parameters for the mtop.youku.pisp.scripts.get API. Callers fill the public fields, and
 * buildJsonParams serializes them, together with uuid from the base class, into the JSON body.
 */
package unnamed;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.player.OTTPlayer;

public final class ScriptsGetRequest extends BaseMtopRequest {
    public String showId = null;
    public String videoId = null;
    /**
     * rootPath defaults to "main"; fields left null are still put into the JSON as keys with null
     * values.
     */
    public String rootPath="main";
    public boolean gray = false;
    public boolean debug = false;
    public String deviceContext = null;
    public String sdkType = null;
    public String sdkVersion = null;
    public String systemInfo = null;

    public ScriptsGetRequest(String deviceId, String userId, String uuid) {
        super("mtop.youku.pisp.scripts.get", MtopConstants.defaultVersion, deviceId, userId, uuid);
    }

    @Override
    public final JSONObject buildJsonParams() {
        // When the player reports debug mode, gray is forced to true over the caller's value, and
        // the change stays on this object.
        if (OTTPlayer.getInstance().isDebug()) {
            this.gray = true;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("showId", this.showId);
            json.put("videoId", this.videoId);
            json.put("rootPath", this.rootPath);
            json.put("gray", this.gray);
            json.put("debug", this.debug);
            json.put("deviceContext", this.deviceContext);
            json.put("sdkType", this.sdkType);
            json.put("sdkVersion", this.sdkVersion);
            json.put("systemInfo", this.systemInfo);
            json.put("uuid", this.uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
