package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.yunos.tv.player.entity.TokenInfo;

/**
 * One Mtop call of the player: the API, its version and who asks, the call's settings, and the
 * JSON parameters its subclass builds.
 */
public abstract class BaseMtopRequest {
    public final String api;
    public final String version;
    public final String deviceId;
    public final String userId;
    public final String uuid;

    public String acsDomain;
    /**
     * The domain the call is sent to.
     */
    public String requestName;
    public String utHost;
    public String utBackupHost;
    public String sdkSecret;
    public String sdkSecretAlt;
    public String appKeyName;
    public long timeout;
    public boolean needWua;
    public boolean needToken;
    public boolean needEcode;
    public TokenInfo tokenInfo;

    protected BaseMtopRequest(String api, String version, String deviceId, String userId, String uuid) {
        this.api = api;
        this.version = version;
        this.deviceId = deviceId;
        this.userId = userId;
        this.uuid = uuid;
    }

    public abstract JSONObject buildJsonParams();
}
