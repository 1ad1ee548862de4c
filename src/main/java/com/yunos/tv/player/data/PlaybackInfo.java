/*
 * PlaybackInfo holds the settings for one playback request in an Android Bundle, keyed by the
 * string constants declared below. Typed getters read those keys and return a fixed default when a
 * key is absent, so callers never see a missing value unless they ask through hasValue. Some
 * getters combine a read with a rule: getDefinition falls back to an app-wide callback, and
 * getIntFromString parses numbers stored as text. Java serialization is handled by hand, because
 * the Bundle field is transient: it travels as a marshalled Parcel byte array.
 */
package com.yunos.tv.player.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

import unnamed.BizCallback;
import unnamed.DebugConfig2;
import com.yunos.tv.player.OTTPlayer;

/**
 * 视频指挥对象。
 */
public class PlaybackInfo implements Serializable {


	protected final static String TAG = PlaybackInfo.class.getSimpleName();


	/**优酷播放地址的唯一标识。*/
	public final static String TAG_FILED_ID = "filed_id";
	/**大屏系列视频优酷播放地址的唯一标识。*/
	public final static String TAG_SHOW_ID = "showStrId";
	public final static String TAG_SHOW_VIDEO_SEQ = "showVideoSeq";
	public final static String TAG_CAROUSE_TYPE = "carouse_type";

	/**视频播放地址。*/
	public final static String TAG_VIDEO_URI = "uri";
	/**视频名称。*/
	public final static String TAG_VIDEO_NAME = "name";

	/**视频清晰度。*/
	public final static String TAG_DEFINITION = "definition";
	/**设置播放器seek到相应的位置 默认0，从头播放，播放器开始播放设置seek到相应位置。*/
	public final static String TAG_POSITION = "position";
	/**设置视频播放类型。优酷视频播放通过 VIDEO_FROM_YOUKU， 淘宝视频播放通过 VIDEO_FROM_TAOTV 设置。*/
	public final static String TAG_VIDEO_FROM = "video_from";
	/**优酷视频。*/
	public final static int VIDEO_FROM_YOUKU = 0;
	/**淘宝视频。*/
	public final static int VIDEO_FROM_TAOTV = 1;

	/**视频播放类型。*/
	public final static String TAG_VIDEO_TYPE = "video_type";
	/**点播*/
	public final static int VIDEO_TYPE_VOD = 1;
	/**直播*/
	public final static int VIDEO_TYPE_LIVE = 2;
	/**视频地址类型*/
	public final static int VIDEO_TYPE_URL = 3;
	/**首页广告类型*/
	public final static int VIDEO_TYPE_AD_HOMEPAGE = 4;

	/**优酷用户令牌。*/
	public final static String TAG_YKTK = "yktk";
	/**优酷用户标识。*/
	public final static String TAG_YKID = "ykid";
	/*用户令牌*/
	public final static String TAG_STOKEN = "stoken";
	/*登录态令牌*/
	public final static String TAG_PTOKEN = "ptoken";
	/**幂等 id*/
	public final static String TAG_CLIENT_ID = "client_id";
	/**游客态id*/
	public final static String TAG_ATOKEN = "atoken";
	/**cookie*/
	public final static String TAG_TOKEN = "token";
	public final static String TAG_CCODE = "ccode";

	/**节目id。*/
	public final static String TAG_PROGRAM_ID = "program_id";
	/**设置视频播放是否需要广告。默认true*/
	public final static String TAG_NEED_AD = "need_ad";
	/**是否需要预加载*/
	public final static String TAG_PRE_LOAD_VIDEO = "pre_load_video";
	/**默认预加载。*/
	public final static String TAG_DEFAULT_PRE_LOAD = "default_preload";

	/**BUFFER超时时间，单位为毫秒，默认为0。*/
	public final static String TAG_BUFFER_TIMEOUT = "buffer_timeout";
	/**LOADING BUFFER超时时间，单位为毫秒。*/
	public final static String TAG_LOADING_BUFFER_TIMEOUT = "loading_buffer_timeout";
	/**系统播放器BUFFER超时时间，单位为毫秒，默认为5分钟。*/
	public final static String TAG_SYS_BUFFER_TIMEOUT = "sys_buffer_timeout";
	/**UPS请求超时时间，单位为毫秒，默认为10秒。*/
	public final static String TAG_UPS_TIMEOUT = "ups_timeout";

	public final static String HEADER_DATASOURCE_START_TIME_KEY = "datasource_start_time_ms";
	public final static String TAG_LANGUAGE = "language";
	/**
	 * getLanguage returns this value when no language has been stored.
	 */
	public final static String LANGUAGE_DEFAULT = "default";
	/**前贴广告参数 ADF*/
	public final static String TAG_ADPREV_ADF = "ad_prev_adf";
	/**前贴广告参数 ADI*/
	public final static String TAG_ADPREV_ADI = "ad_prev_adi";
	/**前贴广告参数 ADM*/
	public final static String TAG_ADPREV_ADM = "ad_prev_adm";
	/**前贴广告参数 ADP*/
	public final static String TAG_ADPREV_ADP = "ad_prev_adp";

	/**YUNOS广告视频参数*/
	public final static String TAG_AD_VIDEO_PARAMS = "ad_video_params";
	/**YUNOS PAUSE广告参数*/
	public final static String TAG_PAUSE_AD_PARAMS = "pause_ad_params";

	/**预加载提前时间*/
	public final static String TAG_PRELOAD_AHEAD_TIME = "preload_ahead_time";
	/**预加载提前广告时间*/
	public final static String TAG_PRELOAD_AHEAD_AD_TIME = "preload_ahead_ad_time";
	/**预加载广告的时间点*/
	public final static String TAG_PRELOAD_AHEAD_AD_WHEN = "preload_ahead_ad_when";
	/**
	 * getPreloadAdDataVideo reads this key as an int and treats only the value 1 as true; when the
	 * key is absent it defaults to 1, so the result is true.
	 */
	public final static String TAG_PRELOAD_AD_DATAVIDEO = "ad_preload_method";
	/**
	 * getRemoteSystemPlayerMergeLocal and getRemoteSystemPlayerMethod both read this key. The
	 * first returns true only when the stored int is 1; the second returns the raw int. Both
	 * default to 1.
	 */
	public final static String TAG_SYSTEM_PLAYER_AD_MERGE_METHOD = "ad_merge_method";
	public final static String TAG_PLAY_HEADER = "player_header";
	public final static String TAG_VIDEO_WIDEVINE_DRM_KEY = "widevine_drm_key";
	public static final String TAG_CHINA_DRM_USE_SHUTTLE_DECRYPT = "china_drm_use_shuttle_decrypt";
	public static final String TAG_PRIVATE_DRM_USE_SHUTTLE_DECRYPT = "private_drm_use_shuttle_decrypt";
	public static final String TAG_DNA_DRM_USE_TS_PROXY = "dna_player_widevine_use_shuttle";

	public static final String TAG_RETRY_COUNT = "retry_count";
	public static final String TAG_UPS_RETRY_COUNT = "ups_retry_count";

	public final static String TAG_USE_BACKUP_URL = "use_backup_url";

	public final static String TAG_VIDEO_FORMAT_TYPE = "video_format_type";
	public final static String TAG_VIDEO_ORIENTATION = "video_orientation";

	/**预加载跳过片头*/
	public final static String TAG_PRE_LOAD_SKIPHEAD = "pre_load_skip_head";
	public final static String TAG_DATASOURCE_LIVE_DELAY = "datasource_live_delay";
	public final static String TAG_DATASOURCE_LIVE_DELAY_MAX = "datasource_live_delay_max";

	public final static String TAG_CARD_VIDEO_TYPE = "card_video_type";

	public final static String TAG_VIDEO_DRM_TYPE = "drm_type";
	public final static String TAG_VIDEO_DRM_KEY = "drm_key";
	/**
	 * These two keys contain spaces, so writers and readers must use the constants rather than
	 * retyping the text.
	 */
	public final static String TAG_SOURCE_DRM_TYPE = "source drm Type";
	public final static String TAG_SOURCE_DRM_KEY = "source drm key";

	public final static String TAG_PRE_AD_INFO = "pre_ad_info";

	public final static String TAG_LIVE_H264_URL = "live_h264_url";

	/**ups是否需要播放心跳*/
	public final static String TAG_NEED_UPLOAD_UPS_HEART = "ups_heart";
	public final static String TAG_UPS_SOURCE = "source";

	/**直播类型*/
	public final static String TAG_DATASOURCE_LIVE_TYPE = "datasource_live_type";

	/**播放原因*/
	public final static String TAG_PLAY_REASON = "ut_play_reason";
	
	/**直播标识*/
	public final static String TAG_IS_LIVE = "ut_is_live";
	/**是否直播*/
	public final static String TAG_LIVE = "live";

	public final static String TAG_PAGE_NAME = "page_name";
	public final static String TAG_PLAYBACK_CHANNEL_ID = "channel_id";
    
    public final static String TAG_DNA_PLAYER_USE_TS_PROXY = "dna_player_use_ts_proxy";
	public final static String TAG_DNA_PLAYER_USE_TS_PROXY_AD = "dna_player_use_ts_proxy_ad";
	public final static String TAG_SYSTEM_PLAYER_USE_TS_PROXY = "system_player_use_ts_proxy";
    public final static String TAG_SYSTEM_PLAYER_USE_TS_PROXY_AD = "system_player_use_ts_proxy_ad";
    public final static String TAG_SYSTEM_PLAYER_USE_TS_PROXY_CACHE = "system_player_use_ts_proxy_cache";
	public final static String TAG_SYSTEM_PLAYER_USE_TS_PROXY_CACHE_AD = "system_player_use_ts_proxy_cache_ad";

	public final static String TAG_DISABLE_MERGE_URL = "disable_merge_url";
	public final static String TAG_PROXY_SPM_URL = "proxy-spm-url";

	public final static String TAG_SPECIAL_PLAYER_TYPE = "special_player_type";
	public final static String TAG_SMALL_WINDOW_NOT_PLAY = "small_window_not_play";

	public final static String TAG_PAGE_TYPE = "page_type";

	/**
	 * Marked transient, so default serialization skips it; writeObject and readObject carry it
	 * instead. Every accessor dereferences it directly, so it must be non-null.
	 */
	private transient Bundle mBundle;

	public PlaybackInfo() {
		mBundle = new Bundle();
	}

	/**
	 * Keeps the caller's bundle by reference, so changes made through either the caller or this
	 * object are seen by both. A null bundle here makes every later accessor throw.
	 */
	public PlaybackInfo(Bundle bundle) {
		mBundle = bundle;
	}

	/**
	 * defaultWriteObject comes first and the byte array second; readObject must read in that same
	 * order. Recycling in finally returns the Parcel to the pool even when marshalling or writing
	 * fails.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		Parcel parcel = Parcel.obtain();
		try {
			parcel.writeBundle(mBundle);
			out.writeObject(parcel.marshall());
		} finally {
			parcel.recycle();
		}
	}

	/**
	 * After unmarshall the parcel's position sits at the end of the data, so setDataPosition(0) is
	 * needed or readBundle would read nothing. Passing this class's loader lets the Bundle resolve
	 * the classes of the values it holds.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		byte[] data = (byte[]) in.readObject();
		Parcel parcel = Parcel.obtain();
		try {
			parcel.unmarshall(data, 0, data.length);
			parcel.setDataPosition(0);
			mBundle = parcel.readBundle(PlaybackInfo.class.getClassLoader());
		} finally {
			parcel.recycle();
		}
	}

	public Bundle getBundle(){
		return mBundle;
	}
	public Bundle getBundle(String key) {
		return mBundle.getBundle(key);
	}
	/**
	 * Stores a nested bundle under the key; getBundle(String) reads it back and returns null when
	 * the key is absent.
	 */
	public void putBunlde(String key, Bundle value) {
		mBundle.putBundle(key, value);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mBundle.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return mBundle.getInt(key, defValue);
	}

	/**
	 * Reads the key as a String and parses it, leaving defValue in place when the value is
	 * missing, empty or not a valid integer. For example, "4500" gives 4500, while "45a" or ""
	 * gives defValue. A value stored with putInt under the same key is not a String, so getString
	 * yields null and defValue is returned.
	 */
	public int getIntFromString(String key, int defValue){
		String value = getString(key, null);
		if(!TextUtils.isEmpty(value)){
			try {
				defValue = Integer.parseInt(value);
			} catch (Exception e) {
				// 解析失败时返回默认值
			}
		}
		return defValue;
	}

	public String getString(String key, String defValue) {
		return mBundle.getString(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return mBundle.getLong(key, defValue);
	}

	public double getDouble(String key, double defValue) {
		return mBundle.getDouble(key, defValue);
	}

	public Serializable getSerializable(String key) {
		return mBundle.getSerializable(key);
	}

	public void putBoolean(String key, boolean value) {
		mBundle.putBoolean(key, value);
	}

	public void putInt(String key, int value) {
		mBundle.putInt(key, value);
	}

	public void putString(String key, String value) {
		mBundle.putString(key, value);
	}

	public void putLong(String key, long value) {
		mBundle.putLong(key, value);
	}

	public void putDouble(String key, double value) {
		mBundle.putDouble(key, value);
	}

	public void putSerializable(String key, Serializable value) {
		mBundle.putSerializable(key, value);
	}

	/**
	 * Reports whether the key is present at all, whatever its type. A key stored with a null value
	 * also counts as present.
	 */
	public boolean hasValue(String key) {
		return mBundle.containsKey(key);
	}

	/**
	 * Absent source defaults to VIDEO_FROM_YOUKU (0).
	 */
	public int getVideoFrom() {
		return getInt(TAG_VIDEO_FROM, VIDEO_FROM_YOUKU);
	}

	public String getFiledId() {
		return getString(TAG_FILED_ID, "");
	}

	public String getShowID() {
		return getString(TAG_SHOW_ID, "");
	}

	public String getShowVideoSeq() {
		return getString(TAG_SHOW_VIDEO_SEQ, "");
	}

	public int getCarouseType() {
		return getInt(TAG_CAROUSE_TYPE, 0);
	}

	/**
	 * True only when a non-empty id is stored; the getter's "" default makes an absent key read as
	 * false.
	 */
	public boolean hasVideoFiled() {
		return !TextUtils.isEmpty(getFiledId());
	}

	public String getVideoUri() {
		return getString(TAG_VIDEO_URI, "");
	}

	public boolean hasVideoUri() {
		return !TextUtils.isEmpty(getVideoUri());
	}

	public String getVideoName() {
		return getString(TAG_VIDEO_NAME, "");
	}

	public boolean hasVideoName() {
		return !TextUtils.isEmpty(getVideoName());
	}

	/**
	 * -1 marks "not set". Any negative stored value is also treated as unset and replaced by the
	 * app callback's default clarity. If no callback is registered, the negative value is
	 * returned. Example: no key and a callback returning 3 gives 3; no key and no callback gives
	 * -1.
	 */
	public int getDefinition() {
		int result = getInt(TAG_DEFINITION, -1);
		if (result < 0) {
		    BizCallback bizCallback = OTTPlayer.getInstance().appCallback;
			if (bizCallback != null) {
				result = bizCallback.getDefaultClarity();
			}
		}
		return result;
	}

	/**
	 * Uses > 0, so a resolved definition of 0 counts as absent even though getDefinition can
	 * return it.
	 */
	public boolean hasDefinition() {
		return getDefinition() > 0;
	}

	public int getPosition() {
		return getInt(TAG_POSITION, 0);
	}

	/**
	 * The position defaults to 0, so this is true when the key is absent and false only for a
	 * stored negative value.
	 */
	public boolean hasPosition() {
		return getPosition() >= 0;
	}

	public int getVideoType() {
		return getInt(TAG_VIDEO_TYPE, -1);
	}

	/**
	 * The type defaults to -1, so this is false when no type is stored; any stored value of 0 or
	 * more counts as set.
	 */
	public boolean hasVideoType() {
		return getVideoType() >= 0;
	}

	public String getYktk() {
		return getString(TAG_YKTK, "");
	}

	public String getYkid() {
		return getString(TAG_YKID, "");
	}

	public boolean hasYktk() {
		return !TextUtils.isEmpty(getYktk());
	}

	public String getSToken() {
		return getString(TAG_STOKEN, "");
	}

	public String getPToken() {
		return getString(TAG_PTOKEN, "");
	}

	public String getClientId() {
		return getString(TAG_CLIENT_ID, "");
	}

	public String getAToken() {
		return getString(TAG_ATOKEN, "");
	}

	public String getToken() {
		return getString(TAG_TOKEN, "");
	}

	public String getProgramId() {
		return getString(TAG_PROGRAM_ID, "");
	}

	public boolean isNeedAd() {
		return getBoolean(TAG_NEED_AD, true);
	}
	public boolean isPreLoad() {
		return getBoolean(TAG_PRE_LOAD_VIDEO, false);
	}

	public boolean getDefaultPreLoad() {
		return getBoolean(TAG_DEFAULT_PRE_LOAD, false);
	}

	/**
	 * Defaults to 0 when unset.
	 */
	public int getBufferTimeout() {
		return getInt(TAG_BUFFER_TIMEOUT, 0);
	}

	/**
	 * The default is 5 * 60 * 1000 = 300000 ms, which is 5 minutes.
	 */
	public int getSysBufferTimeout() {
		return getInt(TAG_SYS_BUFFER_TIMEOUT, 5 * 60 * 1000);
	}

	/**
	 * The default is 10 * 1000 = 10000 ms.
	 */
	public int getUpsTimeout() {
		return getInt(TAG_UPS_TIMEOUT, 10 * 1000);
	}

	public String getADF() {
		return getString(TAG_ADPREV_ADF, "");
	}

	public String getADM() {
		return getString(TAG_ADPREV_ADM, "");
	}

	public String getADP() {
		return getString(TAG_ADPREV_ADP, "");
	}

	public String getADI() {
		return getString(TAG_ADPREV_ADI, "");
	}

	/**
	 * These two values are expected as strings and parsed through getIntFromString. The defaults
	 * are 30000 and 5000 when the value is missing or unparseable.
	 */
	public int getPreloadAheadTime(){
		return getIntFromString(TAG_PRELOAD_AHEAD_TIME,30000);
	}
	public int getPreloadAheadAdTime(){
		return getIntFromString(TAG_PRELOAD_AHEAD_AD_TIME,5000);
	}

	/**
	 * The default is evaluated on each call, so an absent key returns the current elapsedRealtime
	 * and the result changes from call to call.
	 */
	public long getPreloadAheadAdWhen(){
		return getLong(TAG_PRELOAD_AHEAD_AD_WHEN, SystemClock.elapsedRealtime());
	}

	/**
	 * Returns null when the key is absent. The cast throws ClassCastException if a different
	 * Serializable type was stored under the key.
	 */
	public JSONObject getYkAdParams(){
		return (JSONObject)getSerializable(TAG_AD_VIDEO_PARAMS);
	}

	/**
	 * The cast is unchecked: a map with other element types is not rejected here and fails only
	 * when its entries are used.
	 */
	public HashMap<String, String> getExtraHeader(){
		return (HashMap<String, String>) getSerializable(TAG_PLAY_HEADER);
	}

	/**
	 * True whenever any value is stored under the ad-params key. A value of the wrong type makes
	 * the getYkAdParams cast throw rather than return false.
	 */
	public boolean hasYkAdParams(){
		return getYkAdParams() != null;
	}

	public boolean getRemoteSystemPlayerMergeLocal(){
		return getInt(TAG_SYSTEM_PLAYER_AD_MERGE_METHOD, 1) == 1;
	}

	public boolean getPreloadAdDataVideo(){
		return getInt(TAG_PRELOAD_AD_DATAVIDEO, 1) == 1;
	}

	public int getRemoteSystemPlayerMethod(){
		return getInt(TAG_SYSTEM_PLAYER_AD_MERGE_METHOD, 1);
	}

	/**
	 * Backup URLs are enabled unless explicitly set to false.
	 */
	public boolean getUseBackupUrl(){
		return getBoolean(TAG_USE_BACKUP_URL, true);
	}
	public int getVideoFormatType(){
		return getInt(TAG_VIDEO_FORMAT_TYPE, 0);
	}
	/**
	 * Defaults to 13 when no orientation is stored.
	 */
	public int getVideoOrientation(){
		return getInt(TAG_VIDEO_ORIENTATION, 13);
	}
    public boolean isLive(){
	    return getBoolean(TAG_LIVE, false);
    }

    public int getPlayReason(){
		return getInt(TAG_PLAY_REASON, 0);
	}
    public int getRetryCount(){
    	return getInt(TAG_RETRY_COUNT, 0);
    }
    public int getUpsRetryCount(){
    	return getInt(TAG_UPS_RETRY_COUNT, 0);
    }
	/**
	 * Returns LANGUAGE_DEFAULT when no language has been stored.
	 */
	public String getLanguage(){
		return getString(TAG_LANGUAGE, LANGUAGE_DEFAULT);
	}
	/**
	 * Skipping the head during preload is on by default.
	 */
	public boolean isPreloadSkipHead(){
    	return getBoolean(TAG_PRE_LOAD_SKIPHEAD, true);
	}
	/**
	 * Defaults to 1 when no live type is stored.
	 */
	public int getDataSourceLiveType(){
		return getInt(TAG_DATASOURCE_LIVE_TYPE, 1);
	}
	public int getDataSourceLiveDelay(){
		return getInt(TAG_DATASOURCE_LIVE_DELAY, 0);
	}
	public int getDataSourceLiveDelayMax(){
		return getInt(TAG_DATASOURCE_LIVE_DELAY_MAX, 0);
	}


	/**
	 * Defaults to 1 when no DRM type is stored.
	 */
	public int getDrmType(){
		return getInt(TAG_VIDEO_DRM_TYPE, 1);
	}

	public String getDrmKey(){
		return getString(TAG_VIDEO_DRM_KEY, "");
	}
	public String getWidevineDrmKey() { return getString(TAG_VIDEO_WIDEVINE_DRM_KEY, ""); }

	public String getCardVideoType(){
		return getString(TAG_CARD_VIDEO_TYPE, "");
	}
	public String getPreAdInfo(){
		return getString(TAG_PRE_AD_INFO, "");
	}

	public String getUpsSource(){
		return getString(TAG_UPS_SOURCE, "");
	}
	public boolean neeUploadUpsHeart(){
		return getBoolean(TAG_NEED_UPLOAD_UPS_HEART, false);
	}
	/**
	 * Stored as a long; -1 is returned when no channel id is set. A value written with putInt is
	 * not read back by this getter.
	 */
	public long getChannelId(){
		return getLong(TAG_PLAYBACK_CHANNEL_ID, -1L);
	}
	public boolean getDisableMergeUrl(){
		return getBoolean(TAG_DISABLE_MERGE_URL, false);
	}
	public String getSPMUrl(){
		return getString(TAG_PROXY_SPM_URL,  "");
	}
	public String getSpecialPlayerType(){
		return getString(TAG_SPECIAL_PLAYER_TYPE, "");
	}
	public boolean smallWindowNotPlay(){
		return getBoolean(TAG_SMALL_WINDOW_NOT_PLAY, false);
	}
	public String getPageName(){
		return getString(TAG_PAGE_NAME, "");
	}
	public String getLiveH264Url(){
		return getString(TAG_LIVE_H264_URL, "");
	}
	
	/**
	 * The full bundle contents, including stored tokens, are printed only when
	 * DebugConfig2.isDebug() is true. Otherwise Object's class-name-and-hash form is returned.
	 */
	@Override
    public String toString() {
	    if (DebugConfig2.isDebug()) {
	        return mBundle.toString();
	    }
	    return super.toString();
	}
}
