/*
 * Collects constant keys, ids, paths and names shared across the player core: numeric parameter
 * ids paired with their string names, system property keys, plain string keys, and numeric keys
 * for querying player info.
 */
package com.youku.aliplayercore.utils;

public class ApcConstants {

    public static final int MEDIA_PARSE_DTS_FILE = 404;
    public static final String DTS_INFO_FILE_PATH = "/sys/class/amaudio/debug";
    public static final String DTS_INFO_PRESENTION_FILED = "dtsm6_apre_sel_set";
    public static final String PLAYER_SW_DECODER = "video_sw_decoder";
    public static final String SW_PLAYING_TIME_MS = "video_sw_playing_time_ms";
    /**
     * Each KEY_PARAMETER_* id is paired with the PARAMETER_* string declared right after it.
     */
    public static final int KEY_PARAMETER_PLAYER_MONITOR_CTL = 2109;
    public static final String PARAMETER_PLAYER_MONITOR_CTL = "parameter_player_monitor_ctl";
    public static final int KEY_PARAMETER_PATTAYA_PARAM_OTT = 3505;
    public static final String PARAMETER_PATTAYA_PARAM_OTT = "parameter_pattaya_param_ott";

    /**
     * Four subtitle layout field names, ordered as the two margins followed by the two position
     * coordinates.
     */
    public static final String[] SUBTITLE_FORMAT_FIELD = new String[]{"MarginLR", "MarginTB", "PosX", "PosY"};

    // 系统属性常量。
    public static final String SYSTEM_PROP_KEY_ALI_PLAYER_TYPE = "debug.aliplayer.type";
    public static final String SYSTEM_PROP_KEY_LOAD_SO_FROM_SDCARD = "debug.aliplayer.sdcard_so";

    public static final String KEY_FROM = "from";
    public static final String KEY_NUMBER = "number";
    public static final String KEY_DURATION = "durationMs";
    public static final String KEY_TIME_OUT = "x-cfg-timeout";
    public static final String KEY_EXTRA = "extra";
    public static final String KEY_ID = "id";
    public static final String KEY_URI = "uri";
    /**
     * Integer keys for player info queries. The values run from 0 to 7 with no gaps, but the
     * declaration order does not follow them: total consumed size is 1 and total download size is
     * 0.
     */
    public static class PlayerInfoKey {
        public static final int PLAYER_INFO_KEY_TOTAL_CONSUMED_SIZE = 1;
        public static final int PLAYER_INFO_KEY_TOTAL_DOWNLOAD_SIZE = 0;
        public static final int UPLAYER_INFO_KEY_HLS_PLAY_INFO = 2;
        public static final int UPLAYER_INFO_KEY_HLS_PLAY_INFO_VVBEGIN = 3;
        public static final int UPLAYER_INFO_KEY_HLS_ABR_SWITHC_INFO = 4;
        public static final int PLAYER_INFO_KEY_EXTERNAL_BUFFER_USED_SIZE = 5;
        public static final int UPLAYER_INFO_KEY_BUFFER_ADAPT_INFO = 6;
        public static final int UPLAYER_INFO_KEY_CLASSIFIED_DOWNLOAD_SIZE = 7;
    }
}
