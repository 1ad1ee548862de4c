/*
 * Sends ad request events, their timing and failures. recordPlayerAdRequest collects video fields
 * and extras, and sendReqUt then appends device information from GlobalInfoManager and sends the
 * map. Because the device keys are put last, they win over any key with the same name.
 */
package com.youku.xadsdk.base.ut;

import android.support.annotation.NonNull;

import com.alimm.xadsdk.info.GlobalInfoManager;

import java.util.HashMap;
import java.util.Map;

import unnamed.VideoInfo3;

public class ReqUtUtils {
    /**
     * 正片请求广告的时候记录Ut点。
     *
     * @param videoInfo 视频信息
     */
    public static void recordPlayerAdRequest(int adType, VideoInfo3 videoInfo, Map<String, String> extras) {
        if (videoInfo != null) {
            HashMap<String, String> args = new HashMap<>(16);
            args.put("vid", videoInfo.vid);
            args.put("session_id", videoInfo.sessionId);
            // Video extend goes in before caller extras, so extras win on a shared key; nothing is
            // sent for a null videoInfo.
            if (videoInfo.extend != null) {
                args.putAll(videoInfo.extend);
            }

            if (extras != null) {
                args.putAll(extras);
            }

            sendReqUt(adType, args);
        }
    }

    public static void sendReqUt(int adType, HashMap<String, String> args) {
        addCommonRequestInfo(args);
        AdUtAnalytics.getInstance().send("xad_req",
                String.valueOf(adType), "", args);
    }

    public static void sendReqTimeUt(int adType, long requestTime) {
        // Uses the send variant without a map, with the request time in the third slot.
        AdUtAnalytics.getInstance().send("xad_req_time",
                String.valueOf(adType), String.valueOf(requestTime));
    }

    public static void sendReqFailUt(int adType, int errorCode) {
        // Unlike AdUtUtils.sendReqFailUt, every error code is sent, with an empty third slot.
        Map<String, String> args = new HashMap<>(16);
        args.put("ad_type", String.valueOf(adType));
        AdUtAnalytics.getInstance().send("xad_req_fail", String.valueOf(errorCode),
            "", args);
    }

    private static void addCommonRequestInfo(@NonNull Map<String, String> args) {
        // args must be non-null; the screen width and height are stored as decimal strings under
        // dvw and dvh.
        args.put("utdid", GlobalInfoManager.getInstance().getUtdid());
        args.put("aid", GlobalInfoManager.getInstance().getAndroidId());
        args.put("imei", GlobalInfoManager.getInstance().getImei());
        args.put("mac", GlobalInfoManager.getInstance().getMacAddress());
        args.put("aaid", GlobalInfoManager.getInstance().getAaid());
        args.put("dvw", String.valueOf(GlobalInfoManager.getInstance().deviceInfo.getScreenWidth()));
        args.put("dvh", String.valueOf(GlobalInfoManager.getInstance().deviceInfo.getScreenHeight()));
    }
}
