/*
 * Static store of the current user, network and playback values that heartbeats read.
 * updateFromUps copies them from a playback-info delegate. updateStreamType derives the current
 * stream type and clarity level from the chosen definition and language, and setVid sets the video
 * id directly. Values persist across videos until overwritten, and any field an update does not
 * touch keeps its old contents.
 */
package unnamed;

import android.text.TextUtils;

import com.youku.ups.UpsInfoDelegate;
import com.youku.ups.bean.DvdInfo;
import com.youku.ups.bean.StreamInfo;
import com.youku.ups.bean.VideoInfo;
import com.yunos.tv.player.entity.LanguageInfo;
import com.yunos.tv.player.entity.VideoInfoDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 播放器ACCS 通道基本信息
 */

public final class PlayerAccsParams {

    // ctype
    private static String ctype;
    // 用户所在国家
    private static String areaCode;
    // dma code.
    private static String dmaCode;
    // 用户ip
    private static String clientIp;
    // 用户id
    private static String userId = "";
    // 用户登录态
    private static boolean loggedIn;
    // 用户是否vip
    private static boolean vip;
    // 当前清晰度
    private static String streamType;
    // 点播视频支持的清晰度
    private static String streamTypes = "";
    // 清晰度等级
    private static int clarityLevel;
    // 视频id
    private static String vid = "";
    // 付费类型
    private static String paidType;
    // 节目编码id
    private static String encodeId;
    // psid
    private static String psid;

    /**
     * 当前播放的清晰度与清晰度等级level的映射
     */
    private static Map<String, Integer> definitionLevels = new HashMap<String, Integer>() {
        {
            // Levels are 0 for the flv and sd names, 1 to 3 for the hd, hd2 and hd3 families, 4
            // for the 3gp names, 5 for hd4 and 98 for dolby. A stream type missing from this map
            // leaves clarityLevel unchanged.
            put("flv", 0);
            put("flvhd", 0);
            put("flvhdv3", 0);
            put("mp4sd", 0);
            put("mp5sd", 0);
            put("mp5sdv3", 0);
            put("mp4hd", 1);
            put("mp4hdv3", 1);
            put("mp5hd", 1);
            put("mp5hdv3", 1);
            put("mp4hd2", 2);
            put("mp4hd2v2", 2);
            put("mp4hd2v3", 2);
            put("mp5hd2", 2);
            put("mp5hd2v3", 2);
            put("mp4hd3", 3);
            put("mp4hd3v2", 3);
            put("mp4hd3v3", 3);
            put("mp5hd3", 3);
            put("mp5hd3v3", 3);
            put("3gp", 4);
            put("3gphd", 4);
            put("3gphdv3", 4);
            put("mp5hd4", 5);
            put("mp5hd4v3", 5);
            put("dolby", 98);
        }
    };

    public static String getVid() {
        return vid;
    }

    public static String getAreaCode() {
        return areaCode;
    }


    public static String getClientIp() {
        return clientIp;
    }

    public static String getUserId() {
        return userId;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static boolean isVip() {
        return vip;
    }


    /**
     * A non-empty vid set here is never replaced by updateFromUps, because that method only fills
     * vid while it is empty.
     */
    public static void setVid(final String vid) {
        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("AccsParams", " MediaPlayerAccs vid: " + vid);
        }
        PlayerAccsParams.vid = vid;
    }

    public static String getStreamType() {
        return streamType;
    }


    public static int getClarityLevel() {
        return clarityLevel;
    }


    /**
     * A null delegate changes nothing. Each section runs only when its part of the delegate is
     * present, so missing parts keep their previous values. streamTypes and paidType are
     * recomputed on every call with a non-null delegate.
     */
    public static void updateFromUps(final UpsInfoDelegate upsInfoDelegate) {
        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("AccsParams", "updateAccsParams");
        }
        if (null != upsInfoDelegate) {
            final VideoInfo videoInfo = upsInfoDelegate.getVideoInfo();
            if (null != videoInfo) {
                ctype = videoInfo.ctype;
            }
            if (null != upsInfoDelegate.getNetworkCode()) {
                areaCode = upsInfoDelegate.getNetworkCode().area_code;
                dmaCode = upsInfoDelegate.getNetworkCode().dma_code;
                // A null or empty area code becomes "-1"; when getNetworkCode() is null, the old
                // value is kept.
                if (TextUtils.isEmpty(areaCode)) {
                    areaCode = "-1";
                }
            }

            final DvdInfo dvdInfo = upsInfoDelegate.getDvdInfo();
            // Fills vid only while it is empty, taking the vid of the first audio-language entry.
            // A vid that is already set stays, even when info for a new video arrives.
            if (TextUtils.isEmpty(vid) && null != dvdInfo
                    && null != dvdInfo.getAudiolang() && dvdInfo.getAudiolang().size() > 0) {
                vid = dvdInfo.getAudiolang().get(0).getVid();
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("AccsParams", " get vid: " + vid);
                }
            }
            if (SdkLog.isLoggable()) {
                SdkLog.logInfo("AccsParams", " get vid ss: " + vid);
            }
            if (null != upsInfoDelegate.getUpsCkeyInfo()) {
                clientIp = upsInfoDelegate.getUpsCkeyInfo().ups_client_netip;
            }
            if (null != upsInfoDelegate.getUserInfo()) {
                userId = upsInfoDelegate.getUserInfo().getYtid();
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("AccsParams", "user id: " + userId);
                }
                // A null or empty ytid counts as logged out and is stored as "" rather than null.
                if (TextUtils.isEmpty(userId)) {
                    userId = "";
                    loggedIn = false;
                } else {
                    loggedIn = true;
                }
                vip = upsInfoDelegate.getUserInfo().isVip();
            }
            // 点播支持的清晰度列表.
            final List<StreamInfo> streams = upsInfoDelegate.getStreamInfo();
            // Rebuilt each call as a comma-terminated list with no repeats: streams mp4hd, mp4hd2,
            // mp4hd give "mp4hd,mp4hd2,".
            streamTypes = "";
            if (null != streams && streams.size() > 0) {
                for (final StreamInfo streamInfo : streams) {
                    final String tempType = streamInfo.getStreamType() + ",";
                    if (TextUtils.isEmpty(streamTypes) || !streamTypes.contains(tempType)) {
                        streamTypes += tempType;
                    }
                }
            }
            // 付费类型
            if (null != upsInfoDelegate.getFeeInfo() && upsInfoDelegate.getFeeInfo().paid_type != null) {
                paidType = "1";
            } else {
                paidType = "-1";
            }
            // 节目编码id
            if (null != upsInfoDelegate.getShowInfo()) {
                encodeId = upsInfoDelegate.getShowInfo().getEncodeid();
            }
            // psid
            if (null != upsInfoDelegate.getUpsCkeyInfo()) {
                psid = upsInfoDelegate.getUpsCkeyInfo().getPsid();
            }
        }
    }

    /**
     * Looks up the language's entry for the definition and takes mH264StreamInfo's stream_type, or
     * mH265StreamInfo's when the former is null. streamType is overwritten on every call and
     * becomes null when nothing is found. clarityLevel changes only when the type is a key of
     * definitionLevels: "mp4hd2" sets level 2, while an unknown type keeps the previous level.
     */
    public static void updateStreamType(final VideoInfoDetail videoInfo, final int definition, final String language) {
        // 当前视频清晰度.
        String streamtype = null;
        // 需要从映射关系中拿到language 和 清晰度.
        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("AccsParams", " definition: " + definition + " language: " + language);
        }
        if (null != videoInfo && null != videoInfo.getLanguageMap()) {
            final LanguageInfo languageInfo = videoInfo.getLanguageMap().get(language);
            if (languageInfo != null && languageInfo.definitionUrlMap != null && languageInfo.definitionUrlMap.get(definition) != null) {
                if (SdkLog.isLoggable()) {
                    SdkLog.logInfo("AccsParams", " language map: " + languageInfo.definitionUrlMap);
                }
                if (languageInfo.definitionUrlMap.get(definition).mH264StreamInfo != null) {
                    streamtype = languageInfo.definitionUrlMap.get(definition).mH264StreamInfo.stream_type;
                } else if (languageInfo.definitionUrlMap.get(definition).mH265StreamInfo != null) {
                    streamtype = languageInfo.definitionUrlMap.get(definition).mH265StreamInfo.stream_type;
                }
            }
        }
        streamType = streamtype;
        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("AccsParams", "stream  type: " + streamtype);
        }
        // For a listed type containing dolby or atmos, both streamType and the level lookup use
        // "dolby".
        if (!TextUtils.isEmpty(streamtype) && definitionLevels.containsKey(streamtype)) {
            if (streamtype.contains("dolby") || streamtype.contains("atmos")) {
                streamtype = "dolby";
                streamType = streamtype;
            }
            clarityLevel = definitionLevels.get(streamtype);
        }
        if (SdkLog.isLoggable()) {
            SdkLog.logInfo("AccsParams", " stream type: " + streamtype + " clarity level: " + clarityLevel);
        }
    }

    public static String getStreamTypes() {
        return streamTypes;
    }

    public static String getPaidType() {
        return paidType;
    }

    public static String getEncodeId() {
        return encodeId;
    }

    public static String getPsid() {
        return psid;
    }

}
