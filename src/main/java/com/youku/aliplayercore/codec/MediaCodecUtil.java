/*
 * Scans the device's codec list for the first decoder of a mime type and reads its largest width,
 * height and frame rate. support4KDecoderImpl runs that scan, while support4KDecoder only returns
 * the flag a caller stored with setSupport4KDecoder, so the two agree only after the scan's result
 * is stored.
 */
package com.youku.aliplayercore.codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Range;

/**
 * What the device's decoders can do, read from MediaCodecList.
 */
public final class MediaCodecUtil {
    private static final int WIDTH_4K = 3840;
    private static final int HEIGHT_4K = 2160;
    private static boolean support4K = false;

    /**
     * The largest picture and frame rate a decoder takes, and whether it adapts to resolution
     * changes.
     */
    public static final class DecoderInfo {
        public String name;
        public int width;
        public int height;
        public int frameRate;
        public boolean adaptive;

        @Override
        public String toString() {
            return name + " " + width + "x" + height + "@" + frameRate + (adaptive ? " adaptive" : "");
        }
    }

    /**
     * The first decoder for mime, or null when the device has none.
     */
    public static DecoderInfo getDecoderInfo(String mime) {
        // ALL_CODECS lists every codec on the device; the first non-encoder in list order whose
        // type matches is the one returned.
        for (MediaCodecInfo codec : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (codec.isEncoder()) {
                continue;
            }
            for (String type : codec.getSupportedTypes()) {
                // Types compare without case, so a request for video/HEVC matches a codec that
                // lists video/hevc.
                if (!type.equalsIgnoreCase(mime)) {
                    continue;
                }
                DecoderInfo info = new DecoderInfo();
                info.name = codec.getName();
                MediaCodecInfo.CodecCapabilities caps = codec.getCapabilitiesForType(type);
                MediaCodecInfo.VideoCapabilities video = caps.getVideoCapabilities();
                // Without video capabilities, width, height and frame rate stay 0.
                if (video != null) {
                    info.width = video.getSupportedWidths().getUpper();
                    info.height = video.getSupportedHeights().getUpper();
                    Range<Integer> rates = video.getSupportedFrameRates();
                    info.frameRate = rates.getUpper();
                }
                info.adaptive = caps.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_AdaptivePlayback);
                return info;
            }
        }
        return null;
    }

    public static boolean supportH265Decoder() {
        return getDecoderInfo("video/hevc") != null;
    }

    public static boolean support4KDecoderImpl() {
        // HEVC is tried first and AVC only when there is no HEVC decoder at all, so an HEVC
        // decoder topping out at 1920x1080 gives false even if an AVC one would reach 4K.
        DecoderInfo info = getDecoderInfo("video/hevc");
        if (info == null) {
            info = getDecoderInfo("video/avc");
        }
        // Both sizes must reach 3840x2160: a 4096x2160 decoder passes, a 3840x1080 one fails.
        return info != null && info.width >= WIDTH_4K && info.height >= HEIGHT_4K;
    }

    public static void setSupport4KDecoder(boolean support) {
        support4K = support;
    }

    public static boolean support4KDecoder() {
        return support4K;
    }
}
