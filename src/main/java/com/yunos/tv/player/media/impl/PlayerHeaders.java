/*
 * Pairs each player setting's orange key with the key the player header uses and a default value,
 * which is an Integer or a String depending on the entry. get finds an entry by its orange key
 * with a linear scan over values().
 */
package com.yunos.tv.player.media.impl;

public enum PlayerHeaders {
    datasource_playlist_timeout_ms("yingshi_m3u8_timeout","datasource_playlist_timeout_ms",10 * 1000),
    datasource_segment_timeout_ms("yingshi_cdn_timeout","datasource_segment_timeout_ms",10 * 1000),
    datasource_playlist_connect_timeout_array_ms("yingshi_m3u8_connect_timeout_array","datasource_playlist_connect_timeout_array_ms",""),
    datasource_playlist_read_timeout_array_ms("yingshi_m3u8_read_timeout_array","datasource_playlist_read_timeout_array_ms",""),
    datasource_segment_connect_timeout_array_ms("yingshi_ts_connect_timeout_array","datasource_segment_connect_timeout_array_ms",""),
    datasource_segment_read_timeout_array_ms("yingshi_ts_read_timeout_array","datasource_segment_read_timeout_array_ms",""),
    datasource_network_detect_timeout_ms("yingshi_ts_network_detect_timeout","datasource_network_detect_timeout_ms",30 * 1000),

    datasource_buffer_high_ms("yingshi_ts_buffer_forward_time","datasource_buffer_high_ms",10 * 1000),
    datasource_buffer_high_bytes("yingshi_datasource_buffer_high_bytes","datasource_buffer_high_bytes",10 * 1024 * 1024),
    datasource_start_buffer_high_ms("datasource_start_buffer_high_ms","datasource_start_buffer_high_ms",1800),
    /**
     * Shares its header key with datasource_start_buffer_high_ms, so the two entries map to the
     * same header key.
     */
    datasource_start_ad_buffer_high_ms("datasource_start_ad_buffer_high_ms","datasource_start_buffer_high_ms",1800),
    datasource_seek_buffer_high_ms("datasource_seek_buffer_high_ms","datasource_seek_buffer_high_ms",10 * 1000),
    /**
     * This default is a comma-separated string of three numbers rather than an Integer, so its
     * type differs from the neighbouring entries.
     */
    datasource_bufferend_range_ms("yingshi_packet_buffer_end_range","datasource_bufferend_range_ms","8000,20000,4000"),
    datasource_playlist_load_timeout_ms("yingshi_m3u8_total_timeout_array","datasource_playlist_load_timeout_ms","30000"),

    datasource_playlist_dns_resolve("datasource_playlist_dns_resolve","datasource_playlist_dns_resolve",""),
    /**
     * Shares its orange key with datasource_playlist_dns_resolve; because get returns the first
     * match in declaration order, get never returns this entry.
     */
    datasource_segment_dns_resolve("datasource_playlist_dns_resolve","datasource_segment_dns_resolve",""),

    datasource_live_type("datasource_live_type","datasource_live_type",""),
    datasource_live_delay("datasource_live_delay","datasource_live_delay",""),
    datasource_live_delay_max("datasource_live_delay_max","datasource_live_delay_max",""),


    datasource_low_type_machine_config("datasource_low_type_machine_config","datasource_low_type_machine_config","65535"),
    chiengmai_config("chiengmai_config","chiengmai_config","0,5000,2,10,10,30"),
    datasource_low_type_buffer_config("datasource_low_type_buffer_config","datasource_low_type_buffer_config",1),
    source_audio_capacity("source_audio_capacity","source_audio_capacity","256"),

    //decoder omx参数
    decoder_omx_set_max_value("decoder_omx_set_max_value","decoder_omx_set_max_value",0),
    decoder_drop_frame_config("decoder_drop_frame_config","decoder_drop_frame_config","0"),
    aliplayer_config("aliplayer_config","aliplayer_config","0"),
    datasource_quick_avformat_find("datasource_quick_avformat_find","datasource_quick_avformat_find","1"),
    omx_quick_init("omx_quick_init","omx_quick_init","0"),


    pcdn_source_type("datasource_src_type","datasource_src_type", ""),
    ;


    private String mOrangeKey;
    private String mPlayerHeaderKey;
    /**
     * Holds an Integer, such as 10 * 1000 = 10000, or a String, as each entry declares, so callers
     * must check the type before casting.
     */
    private Object mDefaultValue;

    PlayerHeaders(String key,String playerHeaderKey, Object defaultValue) {
        mOrangeKey = key;
        mPlayerHeaderKey = playerHeaderKey;
        mDefaultValue = defaultValue;
    }

    public final String getOrangeKey(){
        return mOrangeKey;
    }

    public final String getPlayerHeaderKey(){
        return mPlayerHeaderKey;
    }

    public final Object getDefaultValue(){
        return mDefaultValue;
    }

    /**
     * Returns the first entry in declaration order whose orange key equals key; it returns null
     * when none match, including for a null key, since String.equals(null) is false.
     */
    public static PlayerHeaders get(String key){
        PlayerHeaders[] headerss = PlayerHeaders.values();

        for(PlayerHeaders headers : headerss){
            if(headers.getOrangeKey().equals(key)){
                return headers;
            }
        }

        return null;
    }


}
