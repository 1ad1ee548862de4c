/*
 * Supplies netcache tuning parameters, plus one pattaya_ switch, as a map and as a
 * semicolon-joined key=value string. A private table lists every key with its default, and
 * getPcdnConfigMap passes each default to the callback and stores the answer. Both getPcdnConfigs
 * overloads flatten that map; the two-argument one lets a header replace the force-use-p2p entry.
 * A null callback yields an empty map and an empty string.
 */
package com.youku.aliplayer.config;

import com.youku.aliplayer.AliPlayerConfigCallback;
import com.youku.aliplayercommon.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class PcdnConfig {

    private static final String TAG = "Ap_Api_PcdnConfig";

    public static final int KEY_PARAMETER_NETCACHE_CONFIG = 9010;

    /**
     * A new map is built on each call and serves both as the list of keys to query and as their
     * defaults, so adding a key here is enough for it to be queried and emitted. Empty-string
     * entries pass an empty default to the callback.
     */
    private static Map<String, String> getDefaultPcdnConfigMap() {
        Map<String, String> defaultConfigMap = new HashMap<>();
        defaultConfigMap.put("netcache_cdn_timeout", "");
        defaultConfigMap.put("netcache_cdn_read_timeout", "");
        defaultConfigMap.put("netcache_tcp_proto_info_upload_on", "0");
        defaultConfigMap.put("netcache_tcp_proto_info_upload_on_force_retry", "0");
        defaultConfigMap.put("netcache_tcp_proto_info_expand_enable", "1");
        defaultConfigMap.put("netcache_size", "5");
        defaultConfigMap.put("netcache_memory_free_rate", "40");
        defaultConfigMap.put("netcache_timeout_first_packet", "7");
        defaultConfigMap.put("netcache_timeout_data_receive", "10");
        defaultConfigMap.put("netcache_timeout_complete_init", "12");
        defaultConfigMap.put("netcache_timeout_complete_max", "20");
        defaultConfigMap.put("netcache_timeout_complete_inc", "2");
        defaultConfigMap.put("netcache_switch_multi_cdn", "0");
        defaultConfigMap.put("netcache_network_retry_total_timeout", "120000");
        defaultConfigMap.put("netcache_network_retry_rounds", "60");
        defaultConfigMap.put("netcache_network_tcp_connect_timeout", "4000");
        defaultConfigMap.put("netcache_max_redirect_times", "20");
        defaultConfigMap.put("netcache_preload_task_num", "1");
        defaultConfigMap.put("netcache_buffertime_resume_preload", "20");
        defaultConfigMap.put("netcache_download_interrupt_interval", "1000");
        defaultConfigMap.put("netcache_preload_complete_task_num", "3");
        defaultConfigMap.put("netcache_enable_ip_fast_switch", "0");
        defaultConfigMap.put("netcache_switch_speed_multiple", "0");
        defaultConfigMap.put("netcache_enable_p2p_switch_to_cdn", "0");
        defaultConfigMap.put("netcache_switch_domain_list", "");
        defaultConfigMap.put("netcache_enable_force_use_p2p", "1");
        // PattayaConfig also sets this key, with a default of 0 rather than 1.
        defaultConfigMap.put("pattaya_enable_p2p_speed", "1");
        return defaultConfigMap;
    }

    public static Map<String, String> getPcdnConfigMap(AliPlayerConfigCallback configCallback) {
        Map<String, String> configMap = new HashMap<>();
        Map<String, String> pcdnConfigKeyDefaultValue = getDefaultPcdnConfigMap();
        if (configCallback != null) {
            // Every key in the default table is queried, unlike PattayaConfig, which mixes queried
            // and fixed entries. A null callback skips the loop and returns an empty map, not the
            // defaults.
            for (String key : pcdnConfigKeyDefaultValue.keySet()) {
                String defaultValue = pcdnConfigKeyDefaultValue.get(key);
                String value = configCallback.getConfigValue(1, key, defaultValue);
                configMap.put(key, value);
            }
        }
        return configMap;
    }

    public static String getPcdnConfigs(AliPlayerConfigCallback configCallback) {
        StringBuilder sb = new StringBuilder();
        Map<String, String> configMap = getPcdnConfigMap(configCallback);
        for (Map.Entry<String, String> entry : configMap.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append(";");
        }
        try {
            // Drops the trailing semicolon. With an empty builder, deleteCharAt(-1) throws, the
            // exception is caught and logged, and an empty string is returned.
            sb.deleteCharAt(sb.length() - 1);
        }catch (StringIndexOutOfBoundsException e){
            LogUtils.e(TAG,"e: "+e);
        }
        LogUtils.d(TAG, "OTT_pcdn getPcdnConfigs: "+sb.toString());
        return sb.toString();
    }
    /**
     * Same flattening, but headers may override the force-use-p2p entry. headers must be non-null,
     * since containsKey is called on it when the loop reaches that entry. Example: a header
     * netcache_enable_force_use_p2p=0 emits netcache_enable_force_use_p2p=0 whatever the callback
     * returned. With a null callback the map is empty, the loop never runs and the header is
     * ignored.
     */
    public static String getPcdnConfigs(AliPlayerConfigCallback configCallback,Map<String,String> headers) {
        StringBuilder sb = new StringBuilder();
        Map<String, String> configMap = getPcdnConfigMap(configCallback);
        String key = "netcache_enable_force_use_p2p";
        for (Map.Entry<String, String> entry : configMap.entrySet()) {
            // The key check comes first, so headers is consulted only for that single entry, and
            // other header names have no effect.
            if(key.equals(entry.getKey())&&headers.containsKey(key)){
                String value = headers.get(key);
                LogUtils.d(TAG, "getPcdnConfigs " + key + ": " + value);
                sb.append(entry.getKey()).append("=").append(value).append(";");
            }else{
                sb.append(entry.getKey()).append("=").append(entry.getValue()).append(";");
            }
        }
        try {
            sb.deleteCharAt(sb.length() - 1);
        }catch (StringIndexOutOfBoundsException e){
            LogUtils.e(TAG,"e: "+e);
        }
        LogUtils.d(TAG, "OTT_pcdn getPcdnConfigs: "+sb.toString());
        return sb.toString();
    }

}
