/*
 * Value object holding the fields of one heartbeat message. create() fills device and app identity
 * from the player singleton and system properties, and user and video state from PlayerAccsParams'
 * static values. PlayerAccsManager serializes the object with the JSON library, so the public
 * field names become the keys of the sent payload.
 */
package unnamed;

import android.os.Build;

import com.ut.device.UTDevice;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.tools.SystemProUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 播放器后台通讯的心跳内容.
 */

public final class BeatHeartInfo {

    public String appKey;
    public String playerId;
    public String deviceId = "";
    public String userId = "";
    public String ottSource;
    public String playerVersion;
    public String deviceModel;
    public String osVersion;
    public String vid = "";
    public String showId = "";
    public String vipType = "";
    public String errorCode = "0";
    public String hardware;
    public String areaCode;
    public String loggedIn;
    public String vip;
    public String streamType;
    public String clarityLevel;
    public String streamTypes;
    public String paidType;
    public String bizTag;
    public String clientIp;
    public String beatTime;
    public String appTag;
    public String bizId;
    public String remark;
    public String appVersion;
    public String loginState;
    public String vipState;
    /**
     * Sequence number of the beat, set and advanced by PlayerAccsManager.sendBeat.
     */
    public int beatCount;
    public String psid;
    public String playerInfo;

    public static BeatHeartInfo create() {
        final BeatHeartInfo beatInfo = new BeatHeartInfo();

        final OTTPlayer instance = OTTPlayer.getInstance();
        // Default key, replaced by hostConfig.accsAppKey whenever a host config is present.
        beatInfo.appKey = "YOUR_ACCS_APP_KEY";
        if (instance.hostConfig != null) {
            beatInfo.appKey = instance.hostConfig.accsAppKey;
        }
        beatInfo.playerId = OTTPlayer.getInstance().getCcode();
        beatInfo.deviceId = UTDevice.getUtdid(OTTPlayer.getInstance().sdkContext);
        if (OTTPlayer.getInstance().appInfo != null) {
            beatInfo.ottSource = OTTPlayer.getInstance().appInfo.packageName;
        }
        beatInfo.playerVersion = OTTPlayer.getInstance().getPid();
        beatInfo.deviceModel = SystemProUtils.getDeviceModel();
        beatInfo.osVersion = Build.VERSION.RELEASE;
        beatInfo.hardware = SystemProUtils.getSystemProperties("ro.hardware");
        beatInfo.areaCode = PlayerAccsParams.getAreaCode();
        beatInfo.vid = PlayerAccsParams.getVid();
        beatInfo.userId = PlayerAccsParams.getUserId();
        // Login and VIP flags are encoded as the strings "1" and "-1" rather than booleans.
        beatInfo.loggedIn = PlayerAccsParams.isLoggedIn() ? "1" : "-1";
        beatInfo.vip = PlayerAccsParams.isVip() ? "1" : "-1";

        // Uses the device's default time zone and locale, with second precision.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final java.lang.String dateNowStr = format.format(new Date());
        beatInfo.beatTime = dateNowStr;

        beatInfo.vid = PlayerAccsParams.getVid();

        try {
            // remark is always the empty string.
            beatInfo.remark = "";
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return beatInfo;
    }
}
