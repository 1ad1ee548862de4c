/*
 * Maps each stream format to a lowercase key held in name and a readable label held in descript,
 * and sorts formats by video codec. Both lookups scan values() in declaration order and fall back
 * to UNKNOWN, so parsing a key or label never yields null. getCodecType and the
 * isH263/isH264/isH265 checks test listed constants and, for CMAF entries, the key prefix. A new
 * cmaf4 or cmaf5 constant is therefore classified without editing them, while any other new
 * constant must be added to their lists by hand.
 */
package com.youku.ups.common;

public enum StreamFormatType {
    /**
     * The first argument of each constant is the key matched by getTypeByName; the second is the
     * label matched by getTypeByDescript.
     */
    FLV("flv", "h263_标清"),
    F3GP("3gp", "h263_标清"),

    F3GPHD("3gphd", "h264_phone_标清"),
    FLV_HD("flvhd", "h264_标清"),
    MP4("mp4hd", "h264_高清"),
    HD2("mp4hd2", "h264_超清"),
    HD3("mp4hd3", "h264_1080p"),

    MP5SD("mp5sd", "h265_标清"),
    MP5HD("mp5hd", "h265_高清"),
    MP5HD2("mp5hd2", "h265_超清"),
    MP5HD3("mp5hd3", "h265_1080p"),
    MP5HD4("mp5hd4", "h265_4k"),
    MP5HD4V3("mp5hd4v3", "h265_4k_m3u8"),
    MP5HD3V3_VISION_ATMOS("mp5hd3v3visiontv_atmos", "h265_1080p_vision_atmos_tv"),
    MP5HD3V3_VISION_DOLBY("mp5hd3v3visiontv_dolby", "h265_1080p_vision_dolby_tv"),
    MP5HD3V2_HDR_ATMOS("mp5hd3v2hdr_atmos", "h265_1080p_hdr_atmos"),
    MP5HD3V2_HDR_DOLBY("mp5hd3v2hdr_dolby", "h265_1080p_hdr_dolby"),
    MP4HD3V2_SDR_ATMOS("mp4hd3v2sdr_atmos", "h264_1080p_sdr_atmos"),
    MP4HD3V2_SDR_DOLBY("mp4hd3v2sdr_dolby", "h264_1080p_sdr_dolby"),
    MP5HD3V3_HDR_ATMOS("mp5hd3v3hdr_atmos", "h265_1080p_hdr_atmos_v3"),
    MP5HD3V3_HDR_DOLBY("mp5hd3v3hdr_dolby", "h265_1080p_hdr_dolby_v3"),
    MP4HD3V3_SDR_ATMOS("mp4hd3v3sdr_atmos", "h264_1080p_sdr_atmos_v3"),
    MP4HD3V3_SDR_DOLBY("mp4hd3v3sdr_dolby", "h264_1080p_sdr_dolby_v3"),

    HLS4HD3_SDR("hls4hd3_sdr", "hls_h264_1080p_hdr_sdr"),
    HLS4HD3_SDR_HFR("hls4hd3_sdr_hfr", "hls_h264_1080p_hdr_sdr_hfr"),
    HLS5HD3_SDR("hls5hd3_sdr", "hls_h265_1080p_hdr_sdr"),
    HLS5HD3_SDR_HFR("hls5hd3_sdr_hfr", "hls_h265_1080p_hdr_sdr_hfr"),
    HLS5HD4_SDR("hls5hd4_sdr", "hls_h265_4k_hdr_sdr"),
    HLS5HD4_SDR_HFR("hls5hd4_sdr_hfr", "hls_h265_4k_hdr_sdr_hfr"),

    /**
     * CMAF keys begin with cmaf4 or cmaf5, and the codec methods read that prefix, so keep it when
     * adding a CMAF entry.
     */
    CMAF4LD("cmaf4ld", "264 cmaf 省流"),
    CMAF4SD("cmaf4sd", "264 cmaf 标清"),
    CMAF4HD("cmaf4hd", "264 cmaf 高清"),
    CMAF4HD2("cmaf4hd2", "264 cmaf 超清"),
    CMAF4HD3("cmaf4hd3", "264 cmaf 1080p"),
    CMAF5LD("cmaf5ld", "265 cmaf 省流"),
    CMAF5SD("cmaf5sd", "265 cmaf 标清"),
    CMAF5HD("cmaf5hd", "265 cmaf 高清"),
    CMAF5HD2("cmaf5hd2", "265 cmaf 超清"),
    CMAF5HD3("cmaf5hd3", "265 cmaf 1080p"),
    CMAF4HD4("cmaf4hd4", "264 cmaf 4k"),
    CMAF5HD4("cmaf5hd4", "265 cmaf 4k"),
    CMAF4HD2_SDR("cmaf4hd2_sdr", "264 cmaf sdr"),
    CMAF4HD2_SDR_HFR("cmaf4hd2_sdr_hfr", "264 cmaf 720p sdr高帧率"),
    CMAF4HD3_SDR("cmaf4hd3_sdr", "264 cmaf 1080p sdr"),
    CMAF4HD3_SDR_HFR("cmaf4hd3_sdr_hfr", "264 cmaf 1080p sdr高帧率"),
    CMAF5HD2_SDR("cmaf5hd2_sdr", "265 cmaf sdr"),
    CMAF5HD2_SDR_HFR("cmaf5hd2_sdr_hfr", "265 cmaf 720p sdr高帧率"),
    CMAF5HD3_SDR("cmaf5hd3_sdr", "265 cmaf 1080p sdr"),
    CMAF5HD3_SDR_HFR("cmaf5hd3_sdr_hfr", "265 cmaf 1080p sdr高帧率"),
    CMAF4HD2_HDR("cmaf4hd2_hdr", "264 cmaf hdr"),
    CMAF4HD2_HDR_HFR("cmaf4hd2_hdr_hfr", "264 cmaf 720p hdr高帧率"),
    CMAF4HD3_HDR("cmaf4hd3_hdr", "264 cmaf 1080p"),
    CMAF4HD3_HDR_HFR("cmaf4hd3_hdr_hfr", "264 cmaf 1080p hdr高帧率"),
    CMAF5HD2_HDR("cmaf5hd2_hdr", "265 cmaf hdr"),
    CMAF5HD2_HDR_HFR("cmaf5hd2_hdr_hfr", "265 cmaf 720p hdr高帧率"),
    CMAF5HD3_HDR("cmaf5hd3_hdr", "265 cmaf 1080p hdr"),
    CMAF5HD3_HDR_HFR("cmaf5hd3_hdr_hfr", "265 cmaf 1080p hdr高帧率"),

    CMAF4HD3SDR_DOBLY("cmaf4hd3sdr_dolby", "264 cmaf 1080p 杜比音频"),
    CMAF4HD3SDR_ATMOS("cmaf4hd3sdr_atmos", "264 cmaf 1080p atmos"),
    CMAF5HD3SDR_DOLBY("cmaf5hd3sdr_dolby", "265 cmaf 1080p 杜比音频"),
    CMAF5HD3SDR_ATMOS("cmaf5hd3sdr_atmos", "265 cmaf 1080p atmos"),
    CMAF5HD3VISION_DOBLY("cmaf5hd3vision_dolby", "265 cmaf 1080p 杜比vision"),
    CMAF5HD3VISION_ATMOS("cmaf5hd3vision_atmos", "265 cmaf 1080p atmos"),
    /**
     * Returned by both lookups when nothing matches; its key starts with neither CMAF prefix, so
     * getCodecType gives UNDEFINED and every is-check gives false for it.
     */
    UNKNOWN("unknown", "unknown");

    /**
     * The lookup key, not the constant identifier: Enum.name() on MP4 returns "MP4", while this
     * field holds "mp4hd".
     */
    public final String name;

    public final String descript;

    StreamFormatType(String name, String descript) {
        this.name = name;
        this.descript = descript;
    }

    /**
     * Case-insensitive linear scan over the keys, so "MP4HD" yields MP4; a null or unmatched
     * argument fails equalsIgnoreCase for every constant and yields UNKNOWN.
     */
    public static StreamFormatType getTypeByName(String name) {
        for (StreamFormatType typeItem : values()) {
            if (typeItem.name.equalsIgnoreCase(name)) {
                return typeItem;
            }
        }
        return UNKNOWN;
    }

    /**
     * The same scan over the labels, where the first match in declaration order wins because some
     * labels repeat: "264 cmaf 1080p" returns CMAF4HD3, never CMAF4HD3_HDR.
     */
    public static StreamFormatType getTypeByDescript(String descript) {
        for (StreamFormatType typeItem : values()) {
            if (typeItem.descript.equalsIgnoreCase(descript)) {
                return typeItem;
            }
        }
        return UNKNOWN;
    }

    /**
     * Starts at UNDEFINED and tries H263, then H264, then H265. For example, CMAF5HD2_SDR matches
     * no listed constant, reaches the third branch through its key "cmaf5hd2_sdr", and returns
     * H265. A null argument fails every == test and then throws NullPointerException when
     * result.name is read.
     */
    public static CodecType getCodecType(StreamFormatType result) {
        CodecType currentCodecType = CodecType.UNDEFINED;
        if (result == FLV || result == F3GP) {
            currentCodecType = CodecType.H263;
        } else if (result == F3GPHD || result == FLV_HD || result == MP4 || result == HD2 || result == HD3 || result == MP4HD3V2_SDR_DOLBY || result == MP4HD3V2_SDR_ATMOS || result == MP4HD3V3_SDR_DOLBY || result == MP4HD3V3_SDR_ATMOS || result.name.startsWith("cmaf4")) {
            currentCodecType = CodecType.H264;
        } else if (result == MP5SD || result == MP5HD || result == MP5HD2 || result == MP5HD3 || result == MP5HD4 || result == MP5HD4V3 || result == MP5HD3V3_VISION_ATMOS || result == MP5HD3V3_VISION_DOLBY || result == MP5HD3V2_HDR_ATMOS || result == MP5HD3V2_HDR_DOLBY || result == MP5HD3V3_HDR_ATMOS || result == MP5HD3V3_HDR_DOLBY || result.name.startsWith("cmaf5")) {
            currentCodecType = CodecType.H265;
        }
        return currentCodecType;
    }

    /**
     * Only FLV and F3GP count; null returns false because no field is read.
     */
    public static boolean isH263(StreamFormatType result) {
        if (result == FLV || result == F3GP) {
            return true;
        }
        return false;
    }

    /**
     * Listed constants are checked first, then the cmaf4 key prefix, which reads result.name and
     * so throws NullPointerException for null.
     */
    public static boolean isH264(StreamFormatType result) {
        if (result == F3GPHD || result == FLV_HD || result == MP4 || result == HD2 || result == HD3 || result == MP4HD3V2_SDR_DOLBY || result == MP4HD3V2_SDR_ATMOS || result == MP4HD3V3_SDR_DOLBY || result == MP4HD3V3_SDR_ATMOS || result == HLS4HD3_SDR || result == HLS4HD3_SDR_HFR || result.name.startsWith("cmaf4")) {
            return true;
        }
        return false;
    }

    /**
     * Mirrors isH264 for the H.265 constants and the cmaf5 prefix, with the same null behaviour.
     */
    public static boolean isH265(StreamFormatType result) {
        if (result == MP5SD || result == MP5HD || result == MP5HD2 || result == MP5HD3 || result == MP5HD4 || result == MP5HD4V3 || result == MP5HD3V3_VISION_ATMOS || result == MP5HD3V3_VISION_DOLBY || result == MP5HD3V2_HDR_ATMOS || result == MP5HD3V2_HDR_DOLBY || result == MP5HD3V3_HDR_ATMOS || result == MP5HD3V3_HDR_DOLBY || result == HLS5HD3_SDR || result == HLS5HD3_SDR_HFR || result == HLS5HD4_SDR || result == HLS5HD4_SDR_HFR || result.name.startsWith("cmaf5")) {
            return true;
        }
        return false;
    }

}
