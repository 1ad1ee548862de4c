package com.yunos.tv.player.ad;

import com.youku.ups.common.StreamFormatType;

/**
 * Maps play-info stream types to the player's definitions: 0 standard, 1 high, 2 super, 3 1080p,
 * 4 4K, then the Dolby streams: 6 SDR (H.264), 7 HDR (H.265), 8 Vision. -1 for an unknown type.
 */
public class YkAdUtils {
    public static int getDefenitionFromStreamInfo(StreamFormatType type) {
        if (type == null || type == StreamFormatType.UNKNOWN) {
            return -1;
        }
        String name = type.name;
        if (name.contains("vision")) {
            return 8;
        }
        if (name.contains("hdr_atmos") || name.contains("hdr_dolby")) {
            return 7;
        }
        if (name.contains("sdr_atmos") || name.contains("sdr_dolby")) {
            return 6;
        }
        if (name.contains("hd4")) {
            return 4;
        }
        if (name.contains("hd3")) {
            return 3;
        }
        if (name.contains("hd2")) {
            return 2;
        }
        if (name.endsWith("hd") || name.endsWith("hdv3")) {
            return name.startsWith("flv") || name.startsWith("3gp") ? 0 : 1;
        }
        return 0;
    }
}
