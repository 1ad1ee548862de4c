/*
 * Produces the pattaya_ tuning parameters, both as a string map and as one flattened string.
 * getConfigMap fills a new HashMap block by block. For some keys it passes the hard-coded default
 * to the callback's getConfigValue, always with 1 as the first argument, and stores the returned
 * text. For the other keys it stores the literal default without asking. getPattayaConfigs calls
 * getConfigMap, joins the entries as key=value pairs separated by semicolons, and logs the result.
 * With a null callback no entries are added, so both the map and the string are empty.
 */
package com.youku.aliplayer.config;

import com.youku.aliplayer.AliPlayerConfigCallback;
import com.youku.aliplayercommon.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members and no mutable state; every call rebuilds its result from scratch.
 */
public class PattayaConfig {

    private static final String TAG = "Ap_Api_PattayaConfig";

    /**
     * Each call builds a new map and asks the callback again for every overridable key, so nothing
     * is cached between calls.
     */
    public static Map<String, String> getConfigMap(AliPlayerConfigCallback configCallback) {
        Map<String, String> keyValues = new HashMap<>();

        // The whole table sits inside this check, so a null callback yields an empty map rather
        // than a map of defaults.
        if (configCallback != null) {
            // Every block below reuses these two locals. Each block must assign key, then the
            // default, then optionally the callback result, before put; otherwise a stale value
            // from the previous block would be stored.
            String key = null, value = null;

            // The four up and down gear-factor keys are overridable and stored as decimal strings;
            // nothing here checks that a min stays at or below its max.
            key = "pattaya_min_up_gear_factor";
            value = "0.8";
            // In the overridable form, the callback receives the key and the default, and its
            // return value replaces value. The map therefore holds whatever the callback returns,
            // and a null return is stored as null, which HashMap permits.
            value = configCallback.getConfigValue(1, key, value);
            keyValues.put(key, value);

            key = "pattaya_max_up_gear_factor";
            value = "1.0";
            value = configCallback.getConfigValue(1, key, value);
            keyValues.put(key, value);

            key = "pattaya_min_down_gear_factor";
            value = "0.5";
            value = configCallback.getConfigValue(1, key, value);
            keyValues.put(key, value);

            key = "pattaya_max_down_gear_factor";
            value = "1.0";
            value = configCallback.getConfigValue(1, key, value);
            keyValues.put(key, value);

            // In the fixed form there is no callback lookup, so this literal is always what gets
            // stored. Making such a key adjustable means adding the getConfigValue line as in the
            // blocks above.
            key = "pattaya_qoe_factor1";
            value = "1.0";
            keyValues.put(key, value);

            key = "pattaya_qoe_factor2";
            value = "4.3";
            keyValues.put(key, value);

            key = "pattaya_qoe_factor3";
            value = "1.0";
            keyValues.put(key, value);

            key = "pattaya_predict_deviation";
            value = "204800";
            keyValues.put(key, value);

            key = "pattaya_max_gear_keep";
            value = "5";
            value = configCallback.getConfigValue(1, key, value);
            keyValues.put(key, value);

            // The minimum and maximum safe-buffer keys default to 10 and 20 and are both
            // overridable; nothing here checks that an override keeps the minimum at or below the
            // maximum.
            key = "pattaya_min_safe_buffer";
            value = "10";
            value = configCallback.getConfigValue(1, key, value);
            keyValues.put(key, value);

            key = "pattaya_max_safe_buffer";
            value = "20";
            value = configCallback.getConfigValue(1, key, value);
            keyValues.put(key, value);

            key = "pattaya_using_fixed_gear";
            value = "0";
            keyValues.put(key, value);

            key = "pattaya_fixed_gear_index";
            value = "0";
            keyValues.put(key, value);

            // Four per-tier keys follow (sd, hd, hd2, hd3), all overridable; only the hd3 default
            // is nonzero.
            key = "pattaya_sd_up_gear_need_buffer";
            value = "0";
            value = configCallback.getConfigValue(1, key, value);
            keyValues.put(key, value);

            key = "pattaya_hd_up_gear_need_buffer";
            value = "0";
            value = configCallback.getConfigValue(1, key, value);
            keyValues.put(key, value);

            key = "pattaya_hd2_up_gear_need_buffer";
            value = "0";
            value = configCallback.getConfigValue(1, key, value);
            keyValues.put(key, value);

            key = "pattaya_hd3_up_gear_need_buffer";
            value = "100";
            value = configCallback.getConfigValue(1, key, value);
            keyValues.put(key, value);

            key = "pattaya_disalbe_adapt_speed";
            value = "1";
            keyValues.put(key, value);

            key = "pattaya_adapt_speed_max_safe_buffer_factor";
            value = "0.6667";
            keyValues.put(key, value);

            key = "pattaya_adapt_speed_min_safe_buffer_diff";
            value = "10";
            keyValues.put(key, value);

            key = "pattaya_min_safe_buffer_low_value";
            value = "10";
            keyValues.put(key, value);

            key = "pattaya_max_min_safe_buffer_diff";
            value = "10";
            keyValues.put(key, value);

            key = "pattaya_segment_speed_calc_count";
            value = "3";
            keyValues.put(key, value);

            key = "pattaya_speed_light_shake_variance_value";
            value = "0.04";
            keyValues.put(key, value);

            key = "pattaya_speed_serious_shake_variance_value";
            value = "0.54";
            keyValues.put(key, value);

            // The buffer-based adapt method and its three gear-index keys are fixed at 1 and
            // cannot be overridden.
            key = "pattaya_buffer_base_adapt_method";
            value = "1";
            keyValues.put(key, value);

            key = "pattaya_buffer_base_adapt_low_gear_index";
            value = "1";
            keyValues.put(key, value);

            key = "pattaya_buffer_base_adapt_safe_gear_index";
            value = "1";
            keyValues.put(key, value);

            key = "pattaya_buffer_base_adapt_high_gear_index";
            value = "1";
            keyValues.put(key, value);

            key = "pattaya_next_segment_speed_calc_count";
            value = "0";
            keyValues.put(key, value);

            key = "pattaya_next_download_speed_calc_count";
            value = "1";
            keyValues.put(key, value);

            key = "pattaya_start_play_gear_index";
            value = "2";
            value = configCallback.getConfigValue(1, key, value);
            keyValues.put(key, value);

            // The default is a negative index, kept as text like every other value; any numeric
            // parsing happens in whoever consumes the string, not here.
            key = "pattaya_seek_gear_index";
            value = "-2";
            value = configCallback.getConfigValue(1, key, value);
            keyValues.put(key, value);

            // Four per-tier loading-step keys, all fixed at 0.0.
            key = "pattaya_sd_loading_factor_step";
            value = "0.0";
            keyValues.put(key, value);

            key = "pattaya_hd_loading_factor_step";
            value = "0.0";
            keyValues.put(key, value);

            key = "pattaya_hd2_loading_factor_step";
            value = "0.0";
            keyValues.put(key, value);

            key = "pattaya_hd3_loading_factor_step";
            value = "0.0";
            keyValues.put(key, value);

            // The timeout group (factor, on/off switch, keep count) is overridable; the
            // start-duration entry right after it is fixed.
            key = "pattaya_download_timeout_factor";
            value = "3.0";
            value = configCallback.getConfigValue(1, key, value);
            keyValues.put(key, value);

            key = "pattaya_using_timeout_logic";
            value = "1";
            value = configCallback.getConfigValue(1, key, value);
            keyValues.put(key, value);

            key = "pattaya_timeout_logic_keep_count";
            value = "5";
            value = configCallback.getConfigValue(1, key, value);
            keyValues.put(key, value);

            key = "pattaya_max_duration_in_start";
            value = "3000";
            keyValues.put(key, value);

            key = "pattaya_last_speed_factor";
            value = "2.0";
            value = configCallback.getConfigValue(1, key, value);
            keyValues.put(key, value);

            key = "pattaya_using_timeout_less_then_cur_buffer";
            value = "1";
            keyValues.put(key, value);

            key = "pattaya_timeout_less_then_cur_buffer_diff";
            value = "10";
            keyValues.put(key, value);

            key = "pattaya_using_down_gear_punish";
            value = "0";
            keyValues.put(key, value);

            key = "pattaya_seek_keep_max_count";
            value = "5";
            value = configCallback.getConfigValue(1, key, value);
            keyValues.put(key, value);

            key = "pattaya_seek_gear_select_when_gear_keep";
            value = "0";
            keyValues.put(key, value);

            key = "pattaya_using_fast_download_from_ext_cache_logic";
            value = "1";
            keyValues.put(key, value);

            key = "pattaya_fast_download_from_extcache_logic_max_count";
            value = "3";
            keyValues.put(key, value);

            // The lowest gear index and the netcache buffer-state switch are overridable; the
            // segment mean duration after them is fixed.
            key = "pattaya_lowest_gear_index";
            value = "1";
            value = configCallback.getConfigValue(1, key, value);
            keyValues.put(key, value);

            key = "pattaya_using_netcache_buffer_state";
            value = "1";
            value = configCallback.getConfigValue(1, key, value);
            keyValues.put(key, value);

            key = "pattaya_segment_mean_duration";
            value = "10";
            keyValues.put(key, value);

            // Unlike the numeric entries, this default is a structured string with commas and
            // colons. Values must avoid = and ; because getPattayaConfigs uses them as separators.
            key = "pattaya_higest_gear_control_str";
            value = "-1,0:0,23:59";
            value = configCallback.getConfigValue(1, key, value);
            keyValues.put(key, value);

            key = "pattaya_buffer_monitor_safe_buffer";
            value = "0";
            keyValues.put(key, value);

            // From here on most blocks query the callback. The fixed entries in this stretch are
            // the fast-change-gear buffer pair, the m3u8 and next-segment entries, the start and
            // seek buffer needs, the three timeout limits, and a few single switches and counts.
            key = "pattaya_vv_gear_continue";
            value = "1";
            value = configCallback.getConfigValue(1,key, value);
            keyValues.put(key,value);

            key = "pattaya_fast_start_playing";
            value = "1";
            value = configCallback.getConfigValue(1,key, value);
            keyValues.put(key,value);

            key = "pattaya_fast_start_playing_max_count";
            value = "9";
            value = configCallback.getConfigValue(1,key, value);
            keyValues.put(key,value);

            key = "pattaya_fast_change_gear";
            value = "0";
            value = configCallback.getConfigValue(1,key, value);
            keyValues.put(key,value);

            key = "pattaya_fast_change_gear_safe_buffer";
            value = "20";
            keyValues.put(key,value);

            key = "pattaya_fast_change_gear_diffbuffer";
            value = "5";
            keyValues.put(key,value);

            key = "pattaya_fast_start_in_netcache";
            value = "1";
            value = configCallback.getConfigValue(1,key, value);
            keyValues.put(key,value);

            key = "pattaya_fast_gear_change_in_netcache";
            value = "1";
            value = configCallback.getConfigValue(1,key, value);
            keyValues.put(key,value);

            key = "pattaya_enable_ups_cost";
            value = "1";
            value = configCallback.getConfigValue(1,key, value);
            keyValues.put(key,value);

            // Three per-tier cost keys for hd3, hd2 and hd, all overridable, with defaults of 300,
            // 800 and 1000 in that order.
            key = "pattaya_ups_cost_for_hd3";
            value = "300";
            value = configCallback.getConfigValue(1,key, value);
            keyValues.put(key,value);

            key = "pattaya_ups_cost_for_hd2";
            value = "800";
            value = configCallback.getConfigValue(1,key, value);
            keyValues.put(key,value);

            key = "pattaya_ups_cost_for_hd";
            value = "1000";
            value = configCallback.getConfigValue(1,key, value);
            keyValues.put(key,value);

            key = "pattaya_pre_speed_factor";
            value = "2.0";
            value = configCallback.getConfigValue(1,key, value);
            keyValues.put(key,value);

            key = "pattaya_fast_start_speed_high_factor";
            value = "2.0";
            value = configCallback.getConfigValue(1,key, value);
            keyValues.put(key,value);

            key = "pattaya_fast_start_speed_factor";
            value = "2.0";
            value = configCallback.getConfigValue(1,key, value);
            keyValues.put(key,value);

            key = "pattaya_first_seek_speed_factor";
            value = "0.0";
            value = configCallback.getConfigValue(1,key, value);
            keyValues.put(key,value);

            key = "pattaya_m3u8_download_first";
            value = "0";
            keyValues.put(key,value);

            key = "pattaya_fast_start_next_segment_speed_calc_count";
            value = "0";
            keyValues.put(key,value);

            key = "pattaya_start_and_seek_time_out_factor";
            value = "2.0";
            value = configCallback.getConfigValue(1,key, value);
            keyValues.put(key,value);

            key = "pattaya_time_out_safe_buffer";
            value = "120";
            value = configCallback.getConfigValue(1,key, value);
            keyValues.put(key,value);

            key = "pattaya_fast_mode_speed_factor";
            value = "2.0";
            value = configCallback.getConfigValue(1,key, value);
            keyValues.put(key,value);

            key = "pattaya_gear_max_down_gear_count";
            value = "5";
            value = configCallback.getConfigValue(1,key, value);
            keyValues.put(key,value);

            key = "pattaya_down_gear_when_buffer_less";
            value = "1";
            value = configCallback.getConfigValue(1,key, value);
            keyValues.put(key,value);

            key = "pattaya_preload_select_start";
            value = "1";
            value = configCallback.getConfigValue(1,key, value);
            keyValues.put(key,value);

            key = "pattaya_start_need_low_buffer";
            value = "0";
            keyValues.put(key,value);

            key = "pattaya_start_need_mid_buffer";
            value = "0";
            keyValues.put(key,value);

            key = "pattaya_seek_need_low_buffer";
            value = "0";
            keyValues.put(key,value);

            key = "pattaya_seek_need_mid_buffer";
            value = "0";
            keyValues.put(key,value);

            key = "pattaya_down_first_gear_timeout";
            value = "0";
            value = configCallback.getConfigValue(1,key, value);
            keyValues.put(key,value);

            key = "pattaya_start_play_timeout_limit";
            value = "2";
            keyValues.put(key,value);

            key = "pattaya_seek_play_timeout_limit";
            value = "2";
            keyValues.put(key,value);

            key = "pattaya_normal_play_timeout_limit";
            value = "5";
            keyValues.put(key,value);

            key = "pattaya_pre_download_abr_max_count";
            value = "5";
            keyValues.put(key,value);

            key = "pattaya_enable_seek_base_on_speed";
            value = "0";
            value = configCallback.getConfigValue(1,key, value);
            keyValues.put(key,value);

            key = "pattaya_fast_start_mode";
            value = "1";
            keyValues.put(key,value);

            key = "pattaya_seek_fast_start";
            value = "0";
            value = configCallback.getConfigValue(1,key, value);
            keyValues.put(key,value);

            key = "pattaya_max_loading_count";
            value = "5";
            keyValues.put(key,value);

            key = "pattaya_enable_audio_speed";
            value = "0";
            value = configCallback.getConfigValue(1,key, value);
            keyValues.put(key,value);

            // PcdnConfig's defaults also contain this key, with 1 instead of 0, so changing the
            // default in one class does not carry over to the other.
            key = "pattaya_enable_p2p_speed";
            value = "0";
            value = configCallback.getConfigValue(1,key, value);
            keyValues.put(key,value);

            key = "pattaya_p2p_cache_max_count";
            value = "6";
            value = configCallback.getConfigValue(1,key, value);
            keyValues.put(key,value);

            key = "pattaya_using_seek_in_buffer";
            value = "1";
            value = configCallback.getConfigValue(1,key, value);
            keyValues.put(key,value);

        }
        // The caller owns the returned map. It is always a fresh HashMap and is empty when the
        // callback was null.
        return keyValues;
    }

    /**
     * Flattens getConfigMap into key=value pairs joined by semicolons. Because the map is a
     * HashMap, pair order follows hashing rather than the order of the blocks above, so consumers
     * must look values up by key, not by position.
     */
    public static String getPattayaConfigs(AliPlayerConfigCallback configCallback) {
        StringBuilder sb = new StringBuilder();
        Map<String, String> config = getConfigMap(configCallback);
        for (Map.Entry<String, String> entry : config.entrySet()) {
            // Every pair is appended with a trailing semicolon, and the last one is removed
            // afterward. Example: entries a=1 and b=2 build a=1;b=2; which then becomes a=1;b=2.
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append(";");
        }
        try {
            // On an empty builder, length minus one is -1 and deleteCharAt throws
            // StringIndexOutOfBoundsException. The exception is caught and logged, so a null
            // callback returns an empty string instead of failing.
            sb.deleteCharAt(sb.length() - 1);
        }catch (StringIndexOutOfBoundsException e){
            LogUtils.e(TAG,"e: "+e);
        }
        // Logs the whole joined string at debug level on every call.
        LogUtils.d(TAG, "OTT_pattaya getPattayaConfigs: "+sb.toString());
        return sb.toString();
    }

}
