/*
 * Shared constants for the player: string keys for feature switches and client options, Android
 * system-property keys under the "debug.aliplayer." prefix, DRM type flags, integer parameter
 * keys, and names and keys for analytics events. Nothing here holds state or runs code; each value
 * is a compile-time constant inlined wherever it is used. The system-property keys are plain
 * strings that suit the property getters in ApUtils.
 */
package com.youku.aliplayer.utils;

/**
 * 核心逻辑常量类
 */
public class ApConstants {

    /**
     * Audio type values, separate from the PLAYER_AUDIO_TYPE key that names the field they would
     * fill.
     */
    public static final String PLAYER_AUDIO_TYPE_DTS = "dts";
    public static final String PLAYER_AUDIO_TYPE_DOLBY = "dolby";


    /**
     * Switch keys for PCDN and for P2P, with live and on-demand playback toggled by separate keys.
     */
    public final static String ALIPLAYER_KEY_OTT_PCDN_SWITCH = "ott_pcdn_switch";
    public final static String ALIPLAYER_KEY_OTT_SYSTEM_PLAYER_ENABLE = "pcdn_system_player_enable";
    public final static String KEY_ALIPLAYER_P2P_ENABLE_LIVE = "ott_aliplayer_p2p_enable_live";
    public final static String KEY_ALIPLAYER_P2P_ENABLE_VOD = "ott_aliplayer_p2p_enable_vod";

    /* ups http master m3u8协议 */
    public final static String KEY_DATASOURCE_MASTER_M3U8 = "datasource_ups_master_m3u8_proto";

    /**
     * Debug system-property keys, all prefixed "debug.aliplayer."; reading one through ApUtils
     * gives null or 0 when the lookup fails.
     */
    public static final String SYSTEM_PROP_KEY_PCDN_PRELOAD = "debug.aliplayer.pcdn.preload";
    public static final String SYSTEM_PROP_KEY_URL = "debug.aliplayer.url";
    /**
     * Each DRM type is a distinct power of two (1, 2, 4, 8), so several can be ORed into one int
     * and tested with a mask, for example DRM_TYPE_ALIYUN | DRM_TYPE_WIDEVINE = 0x2 | 0x8 = 0xA,
     * and 0xA & DRM_TYPE_WIDEVINE is nonzero.
     */
    public final static int DRM_TYPE_NONE = 0x1;
    public final static int DRM_TYPE_ALIYUN = 0x2;
    public final static int DRM_TYPE_CHINADRM = 0x4;
    public final static int DRM_TYPE_WIDEVINE = 0x8;

    /**
     * TAG名．
     */
    public final static String TAG_SOURCE_DRM_TYPE = "source drm Type";
    //mplayer/client 中key
    public final static String PLAYER_ADS = "player_ads";
    /**
     * Option keys for the player client; width and height are bare words, so they rely on their
     * map or context to stay apart from other keys.
     */
    public final static String PLAYER_USER_SET_4K = "user_set_4k";
    public final static String PLAYER_VR_MODE = "vr-mode";
    public final static String PLAYER_AUDIO_TYPE = "audio_type";
    public final static String PLAYER_VIDEO_TYPE = "video_type";
    public final static String PLAYER_VIDEO_HEIGHT = "height";
    public final static String PLAYER_VIDEO_WIDTH = "width";
    public final static String PLAYER_VIDEO_TYPE_H265_4K = "h265_4k";

    /**
     * 参数K.
     */
    public final static int KEY_PARAMETER_PLAYER_MONITOR_CTL = 2109;
    /**
     * Integer parameter keys whose values are fixed here and must match wherever they are
     * consumed.
     */
    public final static int KEY_PARAMETER_PATTAYA_PARAM_OTT = 3505;
    public final static int PLAYER_DETECT_IMAGE = 2017;
    public final static int PLAYER_BLACK_GREEN_PARAM = 2020;
    /**
     * Analytics event names pair with field keys: for example an error event carries its message
     * under "errorMsg", and an exception event carries its details under "aliPlayerException".
     */
    public final static String UT_EVENT_NAME_MERGE_URL_COST = "AliPlayer_MergeUrl_Cost";
    public final static String UT_EVENT_NAME_MERGE_URL_EXTRA = "extra";
    public final static String UT_EVENT_NAME_MERGE_URL_ERROR = "AliPlayer_MergeUrl_Error";
    public final static String UT_EVENT_NAME_MERGE_URL_CACHE_ERROR = "AliPlayer_MergeUrl_Cache_Error";
    public final static String UT_EVENT_NAME_MERGE_URL_ERROR_MSG = "errorMsg";
    public final static String UT_EVENT_NAME_ALI_PLAYER_EXCEPTION = "AliPlayer_Exception";
    public final static String UT_EVENT_KEY_EXCEPTION_INFO = "aliPlayerException";

    /**
     * More debug property keys under the same prefix as the ones above.
     */
    public final static String SYSTEM_PROP_KEY_FORCE_P2P = "debug.aliplayer.force.p2p";
    public final static String SYSTEM_PROP_KEY_NOT_PCDN_SHUTTLE = "debug.aliplayer.not_pcdn_shuttle";

    /**
     * aliplayer test,meida info
     */
    public final static String SYSTEM_PROP_KEY_RENDER_MODE = "debug.aliplayer.rendermode";
    public final static String SYSTEM_PROP_KEY_IMAGE_DETECT = "debug.aliplayer.imagedetect";
    public final static String SYSTEM_PROP_KEY_BG_DETECT = "debug.aliplayer.bg_detect";
    public final static String SYSTEM_PROP_KEY_ANDROID_P2P = "debug.aliplayer.android.p2p";

}
