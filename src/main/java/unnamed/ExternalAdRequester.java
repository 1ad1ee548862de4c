/*
 * Static helpers for callers outside the plugins. requestPreAd builds a type 7 request from player
 * and video state, sends it through the shared AdRequestManager and relays the outcome to a
 * RequestListener. parseAdInfo turns ad JSON into an AdvInfo after an isForbiddenByPolitics check.
 * getIpAddress returns the IPv4 value held by AdRequestManager.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.alimm.xadsdk.request.builder.PasterAdRequestInfo;
import com.youku.xadsdk.OttGlobalInfoManager;
import com.youku.xadsdk.base.net.ParamUtil;
import com.youku.xadsdk.base.ut.AdUtUtils;
import com.youku.xadsdk.base.ut.ErrorUtUtils;
import com.youku.xadsdk.base.ut.ReqUtUtils;
import com.youku.xadsdk.base.util.AdUtils;

import java.util.HashMap;

public final class ExternalAdRequester {

    @Deprecated
    public static void requestPreAd(final MediaPlayerBridge playerBridge,
                                    final VideoInfo3 videoInfo,
                                    final RequestListener requestListener){
        // Without video info nothing is reported or requested; only an error is logged.
        if (videoInfo == null) {
            LogUtils.logErrorAlways("RequestAdForExternal", "loadPreAd: videoInfo = null");
            return;
        }
        // The timestamp is taken before any work, so the timing report covers building the request
        // as well as the network wait.
        final long start = SystemClock.elapsedRealtime();
        final String deviceInfo = playerBridge.getDeviceInfo(7);
        // Device info is stored under key "7" before the request is built, matching the type
        // passed to request() below.
        OttGlobalInfoManager.getInstance().putTopReqDeviceInfo("7",
                deviceInfo);
        PasterAdRequestInfo pRequestInfo = new PasterAdRequestInfo();
        pRequestInfo.setLiveId(videoInfo.liveId);
        pRequestInfo.setFullScreen(playerBridge.isFullScreen());
        pRequestInfo.setAdType(7);
        pRequestInfo.setMediaType(7);
        pRequestInfo.setQuality(AdUtils.getVideoQuality(playerBridge.getQuality()));
        pRequestInfo.setSessionId(videoInfo.sessionId);
        pRequestInfo.setNeedAddCookie(true);
        ParamUtil.addVideoInfo(pRequestInfo, videoInfo, "PROGRAM_PRE");

        HashMap<String, String> args = new HashMap<>();
        args.put("vid", videoInfo.vid);
        args.put("session_id", videoInfo.sessionId);
        // The ps argument carries the session id too, the same value as session_id.
        args.put("ps", videoInfo.sessionId);
        ReqUtUtils.sendReqUt(7, args);

        AdRequestManager.getInstance().request(7, pRequestInfo, new AdNetCallback() {
            @Override
            public void onSuccess(Object adInfo, Object extra, String correlator) {
                if (adInfo != null) {
                    AdvInfo advInfo = (AdvInfo) adInfo;
                    if (requestListener != null) {
                        requestListener.onSuccess(advInfo);
                    }
                    // The elapsed time is reported only for a non-null result, after the listener
                    // has run.
                    ReqUtUtils.sendReqTimeUt(7,
                            SystemClock.elapsedRealtime() - start);
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                // Failures are passed through unchanged, and no failure report is sent here,
                // unlike the mid-ad request path.
                if (requestListener != null) {
                    requestListener.onFailed(errorCode, msg);
                }
            }
        });
    }

    /**
     * Returns null in three cases: the user types are forbidden (checked before any parsing), json
     * is empty or null, or the JSON fails to parse.
     */
    public static AdvInfo parseAdInfo(String json, String[] userTypes){
        LogUtils.d("RequestAdForExternal", "parseAd");
        AdvInfo advInfo = null;
        // The forbidden check comes first, so a forbidden caller gets null and a 6400 miss error
        // even when the JSON is valid.
        if (AdUtils.isForbiddenByPolitics(userTypes)) {
            ErrorUtUtils.recordMissAdError(7, null,
                    "6400", 0L);
            return advInfo;
        }
        if (!TextUtils.isEmpty(json)) {
            try {
                advInfo = JSONObject.parseObject(json, AdvInfo.class);
                if (advInfo == null) {
                    return null;
                }
                // The node report is sent only when parsing gave a non-null result.
                AdUtUtils.sendNodeUt("xad_node", advInfo, null, 7);
                LogUtils.d("RequestAdForExternal", "parseAd:rsAll = " + advInfo.getResUrlAll());
            } catch (JSONException je) {
                LogUtils.logErrorAlways("RequestAdForExternal", "parseAd : failed = " + je);
                advInfo = null;
            }
        }
        return advInfo;
    }

    /**
     * Returns the static IPv4 value kept by AdRequestManager and logs it.
     */
    public static String getIpAddress(){
        AdRequestManager.getInstance();
        String ipv4 = AdRequestManager.getIpV4();
        LogUtils.d("RequestAdForExternal", "getIpV4: real_ipv4 = " + ipv4);
        return ipv4;
    }
}
