/*
 * Holds one video's playback settings, filled from a JSON object given either as a Gson tree or as
 * raw text, and answers the player's questions about them. Both constructors call a parse method
 * that copies only the keys present, so absent keys keep the field defaults: zero, false, null, or
 * -1 for the channel id. Getters mostly return the stored values and log them when debug output is
 * on. The timeout and buffer getters instead look values up in CloudPlayerConfig, keyed mostly by
 * PlayerHeaders entries. Two of them pick a per-definition entry using the stored definition and
 * whether the play type counts as on-demand.
 */
package com.yunos.tv.player.media.entity;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.media.impl.PlayerHeaders;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import unnamed.CloudPlayerConfig;
import unnamed.SdkLog;

/**
 * 描述: 视频播放控制的基本信息
 */
public class VideoPlaybackInfo implements Serializable {
    /**
     * Version tag for Java serialization; changing it makes streams written with the old value
     * fail to deserialize.
     */
    private static final long serialVersionUID = 7276396421517386106L;

    private static final String TAG = "VideoPlaybackInfo";
    /**
     * Read once from the OTTPlayer singleton when an instance is created, and it gates most debug
     * log lines in the getters, so later changes to the player's debug setting don't reach
     * existing instances. As a non-transient instance field it is also written out by Java
     * serialization.
     */
    private boolean DEBUG = OTTPlayer.getInstance().isDebug();

    @SerializedName(TAG_URI)
    private String mUri;

    /**
     *  备用播放地址
     */
    @SerializedName(TAG_BACKUP_URI)
    private String mBackupUri;

    /// 视频中是广告（ || 前贴 || 中插 || 后贴），同时值代表了区分广告
    @SerializedName(TAG_IS_AD)
    private int mIsAd;

    /**
     * Start position kept as text; getSeekToPos turns it into an int and yields 0 for anything not
     * made only of digits.
     */
    @SerializedName(TAG_START_TIME)
    private String mSeekTo;

    @SerializedName(TAG_VID)
    private String mVid;
    
    @SerializedName(TAG_PROGRAM_ID)
    private String mProgramId;

    /**
     *  播放类型: 0点播,或不传； 1回看; 2直播; 3播放地址
     */
    @SerializedName(TAG_PLAY_TYPE)
    private String mPlayType;

    /**
     *  video name
     */
    @SerializedName(TAG_V_NAME)
    private String mName;

    /**
     * 用于承载高清标识的参数
     */
    @SerializedName(TAG_VIDEO_QUALITY)
    private String mVideoQuality;

    /**
     * 用于流畅模式
     */
    @SerializedName(TAG_VIDEO_LOW_QUALITY)
    private String mVideoLowQuality;

    /// !!!播放VR标识 vr模式 0：2dmode; 1:3dmode; 2:dontknoy
    @SerializedName(TAG_VIDEO_VR_MODE)
    private int mVrMode;

    /**
     * 音频类型：dolby
     */
    @SerializedName(TAG_VIDEO_AUDIO_TYPE)
    private String mAudioType;

    /**
     * Holds a decimal string only when the parsed value is above 0; a zero or negative value in
     * the JSON sets it to null.
     */
    @SerializedName(TAG_BUFFER_START_TIMEOUT)
    private String mBufferStartTimeout;

    /**
     * Same rule as the buffer-start timeout above: positive values become text, anything else
     * becomes null.
     */
    @SerializedName(TAG_SYS_BUFFER_START_TIMEOUT)
    private String mSysBufferStartTimeout;

    /**
     * Raw JSON object text; getPlayerHeader parses it anew on every call into a map of strings.
     */
    @SerializedName(TAG_PLAYER_HEADER)
    private String mPlayerHeader;

    /**
     * Left false when the key is absent; with the string parser, a present value that cannot be
     * read as a boolean becomes true instead.
     */
    @SerializedName(TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY)
    private boolean mSystemPlayerUseTsProxy ;

    /**
     * Same parsing rule as the proxy flag above: false when absent, true for an unreadable value
     * in the string parser.
     */
    @SerializedName(TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY_CACHE)
    private boolean mSystemPlayerUseTsProxyCache ;


    /**
     * 当前播放的视频类型,: 默认playurl为0; 长视频为1; 短视频Lowres=9; Cloudvod=32;
     */
    @SerializedName(TAG_VIDEO_TYPE)
    private String mVideoType;

    /**
     * 是否直播：0：非直播；1：普通直播; 2:直播回看; 7：长视频点播; 6：直播PvR; 9: 短视频
     */
    @SerializedName(HEADER_DATASOURCE_LIVE_TYPE)
    private int mLiveType;

    /**
     * Parsed as plain ints and left 0 when absent; getLiveDelay and getLiveDelayMax return them
     * without any range check.
     */
    @SerializedName(HEADER_DATASOURCE_LIVE_DELAY)
    private int mLiveDelay;

    @SerializedName(HEADER_DATASOURCE_LIVE_DELAY_MAX)
    private int mLiveDelayMax;

    /**
     * backupcdn开启时，浮层是否显示拖尾
     */
    @SerializedName(TAG_VIDEO_TAIL)
    private int mVideoTail;

    /**
     * Left false when absent; unlike the two system-player flags, the string parser's fallback for
     * an unreadable value is false here.
     */
    @SerializedName(TAG_DNA_PLAYER_TS_USE_TS_PROXY)
    private boolean mDnaPlayerUseTsProxy;

    /**
     * 串码率，标示流的码率
     */
    @SerializedName(TAG_VIDEO_DEFINITION)
    private int mVideoDefinition;

    /**
     * Set to -1 before either parse method runs, because field initializers execute ahead of the
     * constructor body, so -1 remains when the key is missing.
     */
    private long mChannelId = -1L;

    private String mH264Uri = null;

    private String mH264BackUpUri = null;
    
    private String mH264AutoHls = null;

    @SerializedName(TAG_USED_UPS_MASTER)
    private boolean mUsedUpsMaster;

    /**
     * Delegates entirely to the Gson-tree parser; any exception it throws propagates to the
     * caller, so no instance is produced.
     */
    public VideoPlaybackInfo(JsonObject jobject) throws Exception {
        parseFromJson(jobject);
    }

    /**
     * An empty or null string produces an instance holding only default values, while malformed
     * text makes org.json throw JSONException.
     */
    public VideoPlaybackInfo(String jsonObjectString) throws Exception {
        parseFromJson(jsonObjectString);
    }

    /**
     * Copies each present key into its field with Gson's typed getters; a null tree leaves every
     * default. A value that cannot be read as the requested type makes the getter throw, which
     * stops parsing part way with the earlier fields already set.
     */
    protected void parseFromJson(JsonObject jobject) throws Exception {
        if(jobject != null) {
            if (jobject.has(TAG_URI)) {
                // getAsString returns a primitive's text, so a numeric JSON value such as 2 is
                // stored as "2".
                mUri =jobject.get(TAG_URI).getAsString();
            }
            if (jobject.has(TAG_BACKUP_URI)) {
                mBackupUri = jobject.get(TAG_BACKUP_URI).getAsString();
            }
            if (jobject.has(TAG_PLAY_TYPE)) {
                // Unlike the string parser, which rewrites this value through optInt, the raw text
                // is kept here: "02" stays "02", so isPlayLive would not match it.
                mPlayType = jobject.get(TAG_PLAY_TYPE).getAsString();
            }
            if(jobject.has(TAG_START_TIME)) {
                mSeekTo = jobject.get(TAG_START_TIME).getAsString();
            }
            if(jobject.has(TAG_VID)) {
                mVid = jobject.get(TAG_VID).getAsString();
            }
            if (jobject.has(TAG_PROGRAM_ID)) {
                mProgramId = jobject.get(TAG_PROGRAM_ID).getAsString();
            }
            if(jobject.has(TAG_V_NAME)) {
                mName = jobject.get(TAG_V_NAME).getAsString();
            }
            if (jobject.has(TAG_VIDEO_QUALITY)) {
                mVideoQuality = jobject.get(TAG_VIDEO_QUALITY).getAsString();
            }
            if (jobject.has(TAG_VIDEO_LOW_QUALITY)) {
                mVideoLowQuality = jobject.get(TAG_VIDEO_LOW_QUALITY).getAsString();
            }
            if (jobject.has(TAG_VIDEO_VR_MODE)) {
                mVrMode = jobject.get(TAG_VIDEO_VR_MODE).getAsInt();
            }
            if (jobject.has(TAG_VIDEO_AUDIO_TYPE)) {
                mAudioType = jobject.get(TAG_VIDEO_AUDIO_TYPE).getAsString();
            }
            if(jobject.has(TAG_IS_AD)) {
                mIsAd = jobject.get(TAG_IS_AD).getAsInt();
            }
            // mSourceTag is declared further down the class; where a field is declared has no
            // effect on parsing.
            if (jobject.has(TAG_SOURCE_TAG)) {
                mSourceTag = jobject.get(TAG_SOURCE_TAG).getAsString();
            }
            // The timeout must be numeric here, because getAsInt on non-numeric text throws. For
            // example, 3000 gives "3000", while 0 or -1 gives null, so getBufferStartTimeout
            // reports no value.
            if (jobject.has(TAG_BUFFER_START_TIMEOUT)) {
                int bufferStartTimeout = jobject.get(TAG_BUFFER_START_TIMEOUT).getAsInt();
                if (bufferStartTimeout > 0) {
                    mBufferStartTimeout = String.valueOf(bufferStartTimeout);
                } else {
                    mBufferStartTimeout = null;
                }
            }
            // Same positive-only rule for the system-player timeout.
            if (jobject.has(TAG_SYS_BUFFER_START_TIMEOUT)) {
                int sysBufferStartTimeout = jobject.get(TAG_SYS_BUFFER_START_TIMEOUT).getAsInt();
                if (sysBufferStartTimeout > 0) {
                    mSysBufferStartTimeout = String.valueOf(sysBufferStartTimeout);
                } else {
                    mSysBufferStartTimeout = null;
                }
            }
            if (jobject.has(TAG_PLAYER_HEADER)) {
                mPlayerHeader = jobject.get(TAG_PLAYER_HEADER).getAsString();
            }
            if (jobject.has(TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY)) {
                mSystemPlayerUseTsProxy = jobject.get(TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY).getAsBoolean();
            }
            if (jobject.has(TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY_CACHE)) {
                mSystemPlayerUseTsProxyCache = jobject.get(TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY_CACHE).getAsBoolean();
            }
            if (jobject.has(TAG_VIDEO_TYPE)) {
                mVideoType = jobject.get(TAG_VIDEO_TYPE).getAsString();
            }
            if (jobject.has(HEADER_DATASOURCE_LIVE_TYPE)) {
                mLiveType = jobject.get(HEADER_DATASOURCE_LIVE_TYPE).getAsInt();
            }
            if (jobject.has(HEADER_DATASOURCE_LIVE_DELAY)) {
                mLiveDelay = jobject.get(HEADER_DATASOURCE_LIVE_DELAY).getAsInt();
            }
            if (jobject.has(HEADER_DATASOURCE_LIVE_DELAY_MAX)) {
                mLiveDelayMax = jobject.get(HEADER_DATASOURCE_LIVE_DELAY_MAX).getAsInt();
            }
            if (jobject.has(TAG_VIDEO_TAIL)) {
                mVideoTail = jobject.get(TAG_VIDEO_TAIL).getAsInt();
            }
            if(jobject.has(TAG_DNA_PLAYER_TS_USE_TS_PROXY)) {
                mDnaPlayerUseTsProxy = jobject.get(TAG_DNA_PLAYER_TS_USE_TS_PROXY).getAsBoolean();
            }
            if(jobject.has(TAG_VIDEO_DEFINITION)) {
                mVideoDefinition = jobject.get(TAG_VIDEO_DEFINITION).getAsInt();
            }
            // Overrides the -1 default only when the key exists; getAsLong accepts a number or a
            // numeric string.
            if(jobject.has(TAG_CHANNEL_ID)) {
                mChannelId = jobject.get(TAG_CHANNEL_ID).getAsLong();
            }
            if(jobject.has(TAG_H264_URI)) {
                mH264Uri = jobject.get(TAG_H264_URI).getAsString();
            }
            if(jobject.has(TAG_H264_BACKUP_URI)) {
                mH264BackUpUri = jobject.get(TAG_H264_BACKUP_URI).getAsString();
            }
            if(jobject.has(TAG_H264_AUTO_HLS)) {
                mH264AutoHls = jobject.get(TAG_H264_AUTO_HLS).getAsString();
            }
            if(jobject.has(TAG_USED_UPS_MASTER)) {
                mUsedUpsMaster = jobject.get(TAG_USED_UPS_MASTER).getAsBoolean();
            }
        }
    }

    /**
     * Parses the text with org.json and copies the present keys with opt getters, which coerce
     * rather than throw. A value of the wrong type falls back to 0, "" or the given default
     * instead of aborting the way the Gson path does. Building the JSONObject is the step that can
     * throw.
     */
    protected void parseFromJson(String jsonObjectString) throws Exception{
        if (!TextUtils.isEmpty(jsonObjectString)) {
            JSONObject jobject = new JSONObject(jsonObjectString);

            if (jobject.has(TAG_URI)) {
                mUri =jobject.optString(TAG_URI);
            }

            if (jobject.has(TAG_BACKUP_URI)) {
                mBackupUri = jobject.optString(TAG_BACKUP_URI);
            }

            if (jobject.has(TAG_PLAY_TYPE)) {
                // The play type is read as a number and turned back into text, so "2" and 2 both
                // yield "2". A non-numeric value becomes "0", which isPlayVod treats as on-demand.
                mPlayType = String.valueOf(jobject.optInt(TAG_PLAY_TYPE));
            }

            if(jobject.has(TAG_START_TIME)) {
                mSeekTo = jobject.optString(TAG_START_TIME);
            }

            if(jobject.has(TAG_VID)) {
                mVid = jobject.optString(TAG_VID);
            }

            if (jobject.has(TAG_PROGRAM_ID)) {
                mProgramId = jobject.optString(TAG_PROGRAM_ID);
            }

            if(jobject.has(TAG_V_NAME)) {
                mName = jobject.optString(TAG_V_NAME);
            }

            if (jobject.has(TAG_VIDEO_QUALITY)) {
                mVideoQuality = jobject.optString(TAG_VIDEO_QUALITY);
            }

            if (jobject.has(TAG_VIDEO_LOW_QUALITY)) {
                mVideoLowQuality = jobject.optString(TAG_VIDEO_LOW_QUALITY);
            }

            if (jobject.has(TAG_VIDEO_VR_MODE)) {
                mVrMode = jobject.optInt(TAG_VIDEO_VR_MODE, 0);
            }

            if (jobject.has(TAG_VIDEO_AUDIO_TYPE)) {
                mAudioType = jobject.optString(TAG_VIDEO_AUDIO_TYPE);
            }

            if(jobject.has(TAG_IS_AD)) {
                mIsAd = jobject.optInt(TAG_IS_AD, 0);
            }

            if (jobject.has(TAG_SOURCE_TAG)) {
                mSourceTag = jobject.optString(TAG_SOURCE_TAG);
            }

            // optInt returns 0 when the value isn't numeric, and the check below turns that into
            // null, the same as an explicit 0.
            if (jobject.has(TAG_BUFFER_START_TIMEOUT)) {
                int bufferStartTimeout = jobject.optInt(TAG_BUFFER_START_TIMEOUT);
                if (bufferStartTimeout > 0) {
                    mBufferStartTimeout = String.valueOf(bufferStartTimeout);
                } else {
                    mBufferStartTimeout = null;
                }
            }

            if (jobject.has(TAG_SYS_BUFFER_START_TIMEOUT)) {
                int sysBufferStartTimeout = jobject.optInt(TAG_SYS_BUFFER_START_TIMEOUT);
                if (sysBufferStartTimeout > 0) {
                    mSysBufferStartTimeout = String.valueOf(sysBufferStartTimeout);
                } else {
                    mSysBufferStartTimeout = null;
                }
            }

            if (jobject.has(TAG_PLAYER_HEADER)) {
                mPlayerHeader = jobject.optString(TAG_PLAYER_HEADER);
            }

            if (jobject.has(TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY)) {
                // The fallback of true means a present but unreadable value switches the proxy on;
                // a missing key still leaves it false.
                mSystemPlayerUseTsProxy = jobject.optBoolean(TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY, true);
            }

            if (jobject.has(TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY_CACHE)) {
                mSystemPlayerUseTsProxyCache = jobject.optBoolean(TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY_CACHE, true);
            }

            if (jobject.has(TAG_VIDEO_TYPE)) {
                mVideoType = jobject.optString(TAG_VIDEO_TYPE, "");
            }

            if (jobject.has(HEADER_DATASOURCE_LIVE_TYPE)) {
                mLiveType = jobject.optInt(HEADER_DATASOURCE_LIVE_TYPE, 0);
            }

            if (jobject.has(HEADER_DATASOURCE_LIVE_DELAY)) {
                mLiveDelay = jobject.optInt(HEADER_DATASOURCE_LIVE_DELAY, 0);
            }

            if (jobject.has(HEADER_DATASOURCE_LIVE_DELAY_MAX)) {
                mLiveDelayMax = jobject.optInt(HEADER_DATASOURCE_LIVE_DELAY_MAX, 0);
            }

            if (jobject.has(TAG_VIDEO_TAIL)) {
                mVideoTail = jobject.optInt(TAG_VIDEO_TAIL, 0);
            }

            if(jobject.has(TAG_DNA_PLAYER_TS_USE_TS_PROXY)) {
                mDnaPlayerUseTsProxy = jobject.optBoolean(TAG_DNA_PLAYER_TS_USE_TS_PROXY, false);
            }

            if(jobject.has(TAG_VIDEO_DEFINITION)) {
                mVideoDefinition = jobject.optInt(TAG_VIDEO_DEFINITION, 0);
            }

            if(jobject.has(TAG_CHANNEL_ID)) {
                // optLong without a fallback yields 0 for an unreadable value, which replaces the
                // -1 default.
                mChannelId = jobject.optLong(TAG_CHANNEL_ID);
            }

            if(jobject.has(TAG_H264_URI)) {
                mH264Uri = jobject.optString(TAG_H264_URI);
            }

            if(jobject.has(TAG_H264_BACKUP_URI)) {
                mH264BackUpUri = jobject.optString(TAG_H264_BACKUP_URI);
            }
            
            if(jobject.has(TAG_H264_AUTO_HLS)) {
                mH264AutoHls = jobject.optString(TAG_H264_AUTO_HLS);
            }

            if(jobject.has(TAG_USED_UPS_MASTER)) {
                // optBoolean without a fallback gives false for an unreadable value.
                mUsedUpsMaster = jobject.optBoolean(TAG_USED_UPS_MASTER);
            }
        }
    }

    public long getChannelId() {
        return mChannelId;
    }

    public String getH264Uri() {
        return mH264Uri;
    }
    
    public String getH264AutoHls() {
        return mH264AutoHls;
    }

    public String getH264BackUpUri() {
        return mH264BackUpUri;
    }

    /**
     * Key names shared by both parsers and the annotations. TAG_START_TIME, TAG_VID and TAG_V_NAME
     * hold the same strings as HEADER_DATASOURCE_START_TIME_KEY, HEADER_DATASOURCE_VIDEO_ID and
     * HEADER_DATASOURCE_VIDEO_NAME below, so each pair addresses one key.
     */
    public static final String TAG_URI = "uri";
    public static final String TAG_BACKUP_URI = "backup_uri";
    public static final String TAG_IS_AD = "is_ad";
    public static final String TAG_START_TIME = "datasource_start_time_ms";
    public static final String TAG_VID = "video-id";
    public static final String TAG_PROGRAM_ID = "program_id";
    public static final String TAG_V_NAME = "video-name";
    public static final String TAG_VIDEO_QUALITY = "video-quality";
	public static final String TAG_VIDEO_LOW_QUALITY = "video-low-url";
    public static final String TAG_VIDEO_VR_MODE = "vr-mode";
    public static final String TAG_VIDEO_AUDIO_TYPE = "audio_type";
    public static final String HEADER_AUDIO_TYPE_DOLBY = "dolby";
    
    public static final String TAG_PLAY_TYPE = "play_type";

    public static final String TAG_SOURCE_TAG = "datasource_source_tag";
    public static final String HEADER_DATASOURCE_BUFFER_START_TIMEOUT_KEY = "datasource_bufferstart_timeout_ms";
    /**
     * Same string as HEADER_DATASOURCE_BUFFER_START_TIMEOUT_KEY above and
     * HEADER_BUFFER_START_TIMEOUT further down, so all three name one key.
     */
    public static final String TAG_BUFFER_START_TIMEOUT = "datasource_bufferstart_timeout_ms";
    public static final String TAG_SYS_BUFFER_START_TIMEOUT = "datasource_sys_bufferstart_timeout_ms";
    public static final String TAG_PLAYER_HEADER = "player_header_params";
    public static final String TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY = "system_player_use_ts_proxy";
	public static final String TAG_SYSTEM_PLAYER_TS_USE_TS_PROXY_CACHE = "system_player_use_ts_proxy_cache";
    public static final String TAG_VIDEO_TYPE = "video_type";
    public static final String HEADER_DATASOURCE_LIVE_TYPE = "datasource_live_type";
    public static final String HEADER_DATASOURCE_LIVE_DELAY = "datasource_live_delay";
    public static final String HEADER_DATASOURCE_LIVE_DELAY_MAX = "datasource_live_delay_max";
    public static final String TAG_VIDEO_TAIL = "video-tail";
    public static final String TAG_DNA_PLAYER_TS_USE_TS_PROXY = "dna_player_use_ts_proxy";
    public static final String TAG_VIDEO_DEFINITION = "video_definition";
    public static final String TAG_CARD_VIDEO_TYPE = "card_video_type";
    public static final String TAG_CHANNEL_ID = "data_channel_id";
    
    public static final String TAG_H264_URI = "uri_h264";
    public static final String TAG_H264_BACKUP_URI = "backup_uri_h264";
    
    public static final String TAG_H264_AUTO_HLS = "uri_h264_auto_hls";
    
    public static final String TAG_USED_UPS_MASTER = "used_ups_master_proto";

    /**
     * Further key names that neither parse method reads. Several repeat TAG_ values:
     * HEADER_VIDEO_QUALITY, HEADER_VIDEO_LOW_QUALITY and HEADER_VIDEO_TYPE match
     * TAG_VIDEO_QUALITY, TAG_VIDEO_LOW_QUALITY and TAG_VIDEO_TYPE.
     */
    public static final String HEADER_BACKUP_PLAY_URL = "datasource_url_second";
    public static final String HEADER_DATASOURCE_HLS = "datasource_m3u8_proto";
    public static final String HEADER_DATASOURCE_HLS_UPS_MASTER = "datasource_ups_master_m3u8_proto";
    public static final String HEADER_DATASOURCE_PLAYLIST_DNS_RESOLVE = "datasource_playlist_dns_resolve";
    public static final String HEADER_DATASOURCE_SEGMENT_DNS_RESOLVE = "datasource_segment_dns_resolve";
    public static final String HEADER_DATASOURCE_START_TIME_KEY = "datasource_start_time_ms";
    public static final String HEADER_DATASOURCE_VIDEO_ID = "video-id";
    public static final String HEADER_DATASOURCE_VIDEO_NAME = "video-name";
    public static final String HEADER_DATASOURCE_VIDEO_PSID = "video_psid";
    public static final String HEADER_DECODER_OMX_SET_MAX_VALUE = "decoder_omx_set_max_value";
    public static final String HEADER_SPECIAL_PLAYER_TYPE = "header_special_player_type";
    public static final String HEADER_VIDEO_LOW_QUALITY = "video-low-url";
    public static final String HEADER_VIDEO_QUALITY = "video-quality";
    public static final String HEADER_VIDEO_TYPE = "video_type";
    public static final String HEADER_VIDEO_TYPE_4K = "h265_4k";
    public static final String TAG_DISABLE_LOADIN_CACHE = "shuttle_disable_loading_cache";
    public static final String TAG_ERR_PLAY_RETRY_VV = "err.play.retry.vv";
    public static final String TAG_HUASU_TAOTV_USE_TS_PROXY = "huasu_taotv_use_ts_proxy";
    public static final String TAG_PLAY_URL_USE_TS_PROXY = "play_url_use_ts_proxy";
    public static final String TAG_SOURCE_DRM_DECRYPTE = "shuttle_disable_drm_decrypt";
    public static final String TAG_SOURCE_DRM_KEY = "source drm key";
    public static final String TAG_SOURCE_DRM_LICENCE = "source drm licence";
    public static final String TAG_SOURCE_DRM_TYPE = "source drm Type";
    public static final String TAG_SOURCE_WIDEVINE_DRM_KEY = "source widevine drm key";
    public static final String TAG_VIDEO_FROM_USE_TS_PROXY = "video_from_use_ts_proxy";
    public static final String TAG_YOUKU_CHARGE_USE_TS_PROXY = "youku_charge_use_ts_proxy";

    /**
     * Parses the stored primary address on every call and returns a new Uri each time;
     * getOriginUri gives the raw text instead.
     */
    public Uri getUri() {
        String tmpUrl = mUri;

        Uri outputUri = Uri.parse(tmpUrl);
        if(DEBUG &&  SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "DnaVideo getUri() return " +outputUri);
        }
        return outputUri;
    }

    /**
     *  视频的播放类型
     * @return
     */
    public String getPlayType() {
        return mPlayType;
    }
    
    /**
     * 获取视频播放类型int值，如果获取失败则返回1
     * @return
     */
    public int getPlayTypeInt() {
        // Starts at 1, so a null, empty or non-numeric play type yields 1; for example "3" gives 3
        // and "abc" gives 1. The catch covers Integer.parseInt's NumberFormatException for all of
        // these.
        int playTypeInt = 1;
        try {
            playTypeInt = Integer.parseInt(mPlayType);
        } catch (Throwable t) {}
        return playTypeInt;
    }

    /**
     * Delegates to the static form, so instances and callers holding only a raw play-type string
     * share one rule.
     */
    public boolean isPlayVod() {
        return isPlayVod(mPlayType);
    }

    /**
     * Exact string comparison: only "2" counts, so " 2", or "02" kept by the Gson path, does not.
     */
    public boolean isPlayLive() {
        return "2".equals(mPlayType);
    }

    public boolean isPlayUrl() {
        return "3".equals(mPlayType);
    }

    /**
     * Everything except "2" and "3" counts as on-demand, including null, "0", "1" and unknown
     * codes.
     */
    public static boolean isPlayVod(String playType) {
        return ("2".equals(playType) || "3".equals(playType)) == false;
    }

    public String getOriginUri() {
        return mUri;
    }

    public String getBackupUri() {
        return mBackupUri;
    }

    public int getSeekToPos() {
        int seekTo = 0;
        // isDigitsOnly rejects a sign, so "-500" yields 0. Digits that overflow an int, such as
        // "3000000000", reach Integer.valueOf and throw, and the catch turns that into 0 as well.
        // "15000" gives 15000.
        if (!TextUtils.isEmpty(mSeekTo) && TextUtils.isDigitsOnly(mSeekTo)){
            try {
                seekTo = Integer.valueOf(mSeekTo);
            } catch (Exception e) {
                if(SdkLog.isLoggable()) {
                    SdkLog.logWarn(TAG, SdkLog.getStackTrace(e));
                }
            }
        }
        return seekTo;
    }

    public String getProgramId() {
        if(DEBUG && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "VideoPlaybackInfo getProgramId() return " +mProgramId);
        }
        return mProgramId;
    }

    public String getVideoId() {
        if(DEBUG && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "VideoPlaybackInfo getVideoId() return " +mVid);
        }
        return mVid;
    }

    public String getVideoName() {
        if(DEBUG && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "VideoPlaybackInfo getVideoName() return " +mName);
        }
        return mName;
    }

    public String getVideoQuality() {
        if(DEBUG && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "VideoPlaybackInfo getVideoQuality() return " +mVideoQuality);
        }
        return mVideoQuality;
    }

    public String getVideoLowQuality() {
        if(DEBUG && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "VideoPlaybackInfo getVideoQuality() return " +mVideoLowQuality);
        }
        return mVideoLowQuality;
    }

    /**
     * Declared here rather than with the other fields, but it is initialized with the rest before
     * the constructor body runs, so both parse methods can set it.
     */
    @SerializedName(TAG_SOURCE_TAG)
    private String mSourceTag;

    public String getSourceTag() {
        if(DEBUG && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "VideoPlaybackInfo getSourceTag() return " +mSourceTag);
        }
        return mSourceTag;
    }

    /**
     * 获取VR模式：
     * @RET： vr播放的枚举，0:普通播放；1：3d模式；2:dontknow;...
     */
    public int getVrMode() {
        return mVrMode;
    }

    public String getAudioType() {
        if(DEBUG && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "VideoPlaybackInfo getAudioType() return " +mAudioType);
        }
        return mAudioType;
    }

    /**
     * Looks up the playlist timeout under the PlayerHeaders entry's config key and passes the
     * entry's default to the lookup. The default also acts as a floor: if the default is 10000, a
     * configured 4000 returns "10000".
     */
    @Deprecated
    public String getM3u8Timeout() {
        PlayerHeaders key = PlayerHeaders.datasource_playlist_timeout_ms;
        int defaultValue = (int) key.getDefaultValue();
        int configValue = CloudPlayerConfig.getInstance().getConfigIntValue(key.getOrangeKey(), defaultValue);
        if (configValue < defaultValue) {
            configValue = defaultValue;
        }
        if (DEBUG && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "VideoPlaybackInfo getM3u8Timeout() return " +configValue);
        }
        return String.valueOf(configValue);
    }

    /**
     * Same floor rule as getM3u8Timeout, applied to the segment timeout entry.
     */
    @Deprecated
    public String getCdnTimeout() {
        PlayerHeaders key = PlayerHeaders.datasource_segment_timeout_ms;
        int defaultValue = (int) key.getDefaultValue();
        int configValue = CloudPlayerConfig.getInstance().getConfigIntValue(key.getOrangeKey(), defaultValue);
        if (configValue < defaultValue) {
            configValue = defaultValue;
        }
        if (DEBUG && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "VideoPlaybackInfo getCdnTimeout() return " +configValue);
        }
        return String.valueOf(configValue);
    }

    public static final String HEADER_BUFFER_START_TIMEOUT = "datasource_bufferstart_timeout_ms";
    /**
     * Returns the parsed value as text, or null when the JSON had none or had a value of 0 or
     * less.
     */
    public String getBufferStartTimeout() {
        if(DEBUG && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "VideoPlaybackInfo getBufferStartTimeout() return " +mBufferStartTimeout);
        }
        return mBufferStartTimeout;
    }

    public static final String HEADER_SYS_BUFFER_START_TIMEOUT = "datasource_sys_bufferstart_timeout_ms";
    /**
     * Same contract as getBufferStartTimeout, for the system-player timeout parsed from its own
     * key.
     */
    public String getSysBufferStartTimeout() {
        if(DEBUG && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "VideoPlaybackInfo getSysBufferStartTimeout() return " +mSysBufferStartTimeout);
        }
        return mSysBufferStartTimeout;
    }

    /**
     * 返回ts分片连接超时数组配置
     * @return
     */
    @Deprecated
    public String getTsConnectTimeoutArray() {
        // Returns the configured text unchanged, with no format check; a null from the lookup
        // becomes "", so callers get a non-null string. The read-timeout array, the two playlist
        // array getters and getM3u8TotalTimeout follow the same pattern with their own entries.
        PlayerHeaders key = PlayerHeaders.datasource_segment_connect_timeout_array_ms;
        String defaultValue = (String) key.getDefaultValue();
        String configValue = CloudPlayerConfig.getInstance().getConfigValue(key.getOrangeKey(), defaultValue);
        if (DEBUG && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "VideoPlaybackInfo getTsConnectTimeoutArray() return " +configValue);
        }
        return configValue == null ? "" : String.valueOf(configValue);
    }

    @Deprecated
    public String getTsReadTimeoutArray() {
        PlayerHeaders key = PlayerHeaders.datasource_segment_read_timeout_array_ms;
        String defaultValue = (String) key.getDefaultValue();
        String configValue = CloudPlayerConfig.getInstance().getConfigValue(key.getOrangeKey(), defaultValue);
        if (DEBUG && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "VideoPlaybackInfo getTsReadTimeoutArray() return " +configValue);
        }
        return configValue == null ? "" : String.valueOf(configValue);
    }

    /**
     * 下发设置的m3u8的读timeout数组~
     * @return
     */

    @Deprecated
    public String getM3u8ReadTimeoutArray() {
        PlayerHeaders key = PlayerHeaders.datasource_playlist_read_timeout_array_ms;
        String defaultValue = (String) key.getDefaultValue();
        String configValue = CloudPlayerConfig.getInstance().getConfigValue(key.getOrangeKey(), defaultValue);

        if (DEBUG && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "VideoPlaybackInfo getM3u8ReadTimeoutArray() return " +configValue);
        }
        return configValue == null ? "" : String.valueOf(configValue);
    }

    /**
     * 下发设置的m3u8的connect timeout参数~
     * @return
     */

    @Deprecated
    public String getM3u8ConnectTimeoutArray() {
        PlayerHeaders key = PlayerHeaders.datasource_playlist_connect_timeout_array_ms;
        String defaultValue = (String) key.getDefaultValue();
        String configValue = CloudPlayerConfig.getInstance().getConfigValue(key.getOrangeKey(), defaultValue);
        if (DEBUG && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "VideoPlaybackInfo getM3u8ConnectTimeoutArray() return " +configValue);
        }
        return configValue == null ? "" : String.valueOf(configValue);
    }

    @Deprecated
    public String getM3u8TotalTimeout() {
        PlayerHeaders key = PlayerHeaders.datasource_playlist_load_timeout_ms;
        String defaultValue = (String) key.getDefaultValue();
        String configValue = CloudPlayerConfig.getInstance().getConfigValue(key.getOrangeKey(), defaultValue);
        if (DEBUG && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "VideoPlaybackInfo getM3u8TotalTimeout() return " +configValue);
        }
        return configValue == null ? "" : String.valueOf(configValue);
    }

    /**
     * 返回该视频的播放host是否需要转换成ip的控制开关
     * @return
     */
    @Deprecated
    public String getPlayDomainToIp() {
        // Uses a literal config key instead of a PlayerHeaders entry, passes "1" as the default,
        // and returns whatever the lookup gives.
        String key = "yingshi_play_domain_convert_to_ip";
        String defaultValue = "1";
        String configValue = CloudPlayerConfig.getInstance().getConfigValue(key, defaultValue);
        if (DEBUG && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "VideoPlaybackInfo getPlayDomainToIp() return " +configValue);
        }
        return configValue;
    }

    /**
     * ts的网络检测超时
     * @return
     */

    @Deprecated
    public String getTsNetworkDetectTimeout() {
        // Only negative values are replaced by the default here, so a configured 0 passes through,
        // unlike the floor in getM3u8Timeout.
        PlayerHeaders key = PlayerHeaders.datasource_network_detect_timeout_ms;
        int defaultValue = (int) key.getDefaultValue();
        int configValue = CloudPlayerConfig.getInstance().getConfigIntValue(key.getOrangeKey(), defaultValue);
        if (configValue < 0) {
            configValue = defaultValue;
        }
        if (DEBUG && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "VideoPlaybackInfo getTsNetworkDetectTimeout() return " +configValue);
        }
        return String.valueOf(configValue);
    }

    /**
     *  查时间
     * buffer forward
     * @return
     */
    public String getTsBufferForwardTime() {
        // Base buffer value from config; it is used only when no valid per-definition entry is
        // found below.
        PlayerHeaders key = PlayerHeaders.datasource_buffer_high_ms;
        int defaultValue = (int) key.getDefaultValue();

        int configValue = CloudPlayerConfig.getInstance().getConfigIntValue(key.getOrangeKey(), defaultValue);

        String bufferForwardTimeForLiveStr = null;
        // Definition codes count from 1, so code 1 selects index 0, while code 0, including an
        // absent key, gives -1 and skips the per-definition lookup.
        int definition = getVideoDefinition() -1;
        if(definition >=0) {
            // Per-definition values live under the base key plus "_vod" or "_live", chosen by
            // isPlayVod, as a ";"-separated list indexed by definition. For example,
            // "4000;6000;8000" with definition code 2 picks "6000". A code past the end of the
            // list leaves the result null, and split drops trailing empty entries.
            String tsBufferForwardTime = new StringBuilder().append(key.getOrangeKey()).append(isPlayVod() ? "_vod" : "_live").toString();
            String bufferForwardTimeForLive = CloudPlayerConfig.getInstance().getConfigValue(tsBufferForwardTime, "");
            if (!TextUtils.isEmpty(bufferForwardTimeForLive)) {

                String[] bufferForwardTimes = bufferForwardTimeForLive.split(";");
                if(bufferForwardTimes != null && definition < bufferForwardTimes.length) {
                    bufferForwardTimeForLiveStr = bufferForwardTimes[definition];
                }
            }
        }

        if(DEBUG && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "VideoPlaybackInfo getTsBufferForwardTime dnaVideo.isPlayVod=" + isPlayVod()
                + "; def=" + definition + "; bufferForwardTimeForLive=" + bufferForwardTimeForLiveStr);
        }
        // Falls back when the picked entry is empty or contains anything but digits, such as "6s"
        // or "-1". The base config value is then used, with a negative one replaced by the entry's
        // default.
        if (TextUtils.isEmpty(bufferForwardTimeForLiveStr) || !TextUtils.isDigitsOnly(bufferForwardTimeForLiveStr)) {
            if (configValue < 0) {
                configValue = defaultValue;
            }
            if (DEBUG && SdkLog.isLoggable()) {
                SdkLog.logDebug(TAG, "VideoPlaybackInfo getTsBufferForwardTime() return " + configValue);
            }
            bufferForwardTimeForLiveStr = String.valueOf(configValue);
        }

        // The result is either the digit-only per-definition entry or the decimal text of the base
        // value, never null.
        return bufferForwardTimeForLiveStr;
    }

    @Deprecated
    public String getPacketBufferEndRange() {
        // Same per-definition list layout as getTsBufferForwardTime, except that each entry must
        // be a comma-separated triple.
        PlayerHeaders key = PlayerHeaders.datasource_bufferend_range_ms;

        int definition = getVideoDefinition() -1;
        String defaultValue = (String) key.getDefaultValue();
        String bufferEndRangeForLiveStr = null;
        if(definition >=0) {
            String tsBufferForwardTime = new StringBuilder().append(key.getOrangeKey()).append(isPlayVod() ? "_vod" : "_live").toString();
            // Unlike the buffer-forward lookup, the entry's default range is passed to this lookup
            // instead of "".
            String bufferEndRangeForLive = CloudPlayerConfig.getInstance().getConfigValue(tsBufferForwardTime, defaultValue);
            if (!TextUtils.isEmpty(bufferEndRangeForLive)) {

                String[] bufferForwardTimes = bufferEndRangeForLive.split(";");
                if(bufferForwardTimes != null && definition < bufferForwardTimes.length) {
                    bufferEndRangeForLive = bufferForwardTimes[definition];

                    String[] times = bufferEndRangeForLive != null ? bufferEndRangeForLive.split(",") : null;
                    // An entry counts only with exactly three parts: "100,200,300;400,500,600"
                    // with definition code 2 yields "400,500,600". "400,500" is ignored, and so is
                    // "400,500,", because split drops the trailing empty part.
                    if(times != null && times.length == 3) {
                        bufferEndRangeForLiveStr = bufferEndRangeForLive;
                    }

                }
            }
        }

        // Without a valid entry, the base config key is tried, and its value must also split into
        // exactly three parts; an empty or malformed base value gives the default, which is
        // returned as is.
        if (TextUtils.isEmpty(bufferEndRangeForLiveStr)){
            String configValue = CloudPlayerConfig.getInstance().getConfigValue(key.getOrangeKey(), defaultValue);
            if (!TextUtils.isEmpty(configValue)) {
                try {
                    String[] timeouts = configValue.split(",");
                    if (timeouts == null || timeouts.length != 3) {
                        configValue = defaultValue;
                    }
                } catch (Throwable e) {
                    configValue = defaultValue;
                }
            } else {
                configValue = defaultValue;
            }
            return configValue;
        } else {
            return bufferEndRangeForLiveStr;
        }


    }

    /**
     *  是否sysplayer边下边播
     * @return
     */
    public boolean getSystemPlayerUseTsProxy() {
        if(DEBUG && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "VideoPlaybackInfo getSystemPlayerUseTsProxy() return " +mSystemPlayerUseTsProxy);
        }
        return mSystemPlayerUseTsProxy;
    }

    /**
     * TS proxy cache
     */
    public boolean getSystemPlayerUseTsProxyCache() {
        if(DEBUG && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "AdoVideo getSystemPlayerUseTsProxyCache() return " +mSystemPlayerUseTsProxyCache);
        }
        return mSystemPlayerUseTsProxyCache;
    }
    /**
     *  是否dna player use ts proxy
     * @return
     */
    public boolean getDnaPlayerUseTsProxy() {
        if(DEBUG && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "VideoPlaybackInfo getDnaPlayerUseTsProxy() return " +mDnaPlayerUseTsProxy);
        }
        return mDnaPlayerUseTsProxy;
    }

    /**
     * 获取播放器的请求头
     * @return
     */
    public HashMap getPlayerHeader() {
        // Builds a fresh map on each call; it stays empty when mPlayerHeader is empty or is not a
        // JSON object, because the parse error is caught and only printed.
        HashMap headerMap = new HashMap();
        if(!TextUtils.isEmpty(mPlayerHeader)){
            JSONObject headerJson = null;
            try {
                headerJson = new JSONObject(mPlayerHeader);
                Iterator iterator = headerJson.keys();
                while(iterator.hasNext()){
                    Object key = iterator.next();
                    // Every value is stored as its String.valueOf text: {"n":1,"h":"x"} becomes
                    // n→"1" and h→"x", and a nested object becomes its JSON text. Keys keep their
                    // JSON names.
                    headerMap.put(key, String.valueOf(headerJson.get((String)key)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return headerMap;
    }

    /**
     * 当前播放的视频类型,: 默认playurl为0; 长视频为1; 短视频Lowres=9; Cloudvod=32;
     * @return
     */
    public String getVideoType() {
        if(DEBUG && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "DnaVideo getVideoType() return " +mVideoType);
        }
        return mVideoType;
    }


    /**
     * 是否直播：0：非直播；1：普通直播; 2:直播回看; 7：长视频点播; 6：直播PvR
     * @return
     */
    public int getLiveType() {
        if(DEBUG && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "DnaVideo getLiveType() return " + mLiveType);
        }
        return mLiveType;
    }

    /**
     * 获取直播延迟时间
     *
     * @return
     */
    public int getLiveDelay() {
        if(DEBUG && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "DnaVideo getLiveDelay() return " + mLiveDelay);
        }
        return mLiveDelay;
    }

    public int getLiveDelayMax() {
        if(DEBUG && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "DnaVideo getLiveDelayMax() return " + mLiveDelayMax);
        }
        return mLiveDelayMax;
    }

    /**
     * 获取视频是否拖尾，backup cdn生效后，是否显示底层
     *
     * @return
     */
    public int getVideoTail() {
        if(DEBUG && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "DnaVideo getVideoTail() return " + mVideoTail);
        }
        return mVideoTail;
    }

    /**
     * 获取播放流的清晰度
     *
     * @return
     */
    public int getVideoDefinition() {
        // Also read by getTsBufferForwardTime and getPacketBufferEndRange, which subtract 1 to get
        // a list index, so each of their calls logs here when debug output is on.
        if(DEBUG && SdkLog.isLoggable()) {
            SdkLog.logDebug(TAG, "DnaVideo getVideoDefinition() return " + mVideoDefinition);
        }
        return mVideoDefinition;
    }

    public boolean isAd() {
        // Any positive code counts as an ad; 0, the value when the key is absent, and negative
        // codes do not. getAdIntValue exposes the code itself.
        return mIsAd > 0;
    }

    /**
     * Return the integer value of ad.
     *
     * @return
     */
    public int getAdIntValue() {
        return mIsAd;
    }

    public boolean getUsedUpsMaster() {
        // Logs whenever DEBUG is set, without the SdkLog.isLoggable check that the other getters
        // add.
        if(DEBUG) {
            SdkLog.logDebug(TAG, "DnaVideo getUsedUpsMaster() return " + mUsedUpsMaster);
        }
        return mUsedUpsMaster;
    }

}
