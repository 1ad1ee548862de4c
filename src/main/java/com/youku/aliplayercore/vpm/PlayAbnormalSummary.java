/*
 * Holds one play's abnormal-event totals as public fields and hands them out three ways. getValMap
 * turns every int and float into a Double keyed by field name, and getDimMap turns the three kind
 * strings into text. toString prints all twenty-eight fields. Each map call builds a new map, so a
 * caller may change it without touching this object. The keys are string literals, so renaming a
 * field leaves its old key in both maps.
 */
package com.youku.aliplayercore.vpm;

import java.util.HashMap;
import java.util.Map;

/**
 * The player core's summary of the abnormal events of one play (dropped frames, stalls,
 * black/green screens, ...), read from its report string.
 */
public class PlayAbnormalSummary {
    /**
     * These three are the only text fields and go only into getDimMap; every other field goes only
     * into getValMap.
     */
    public String eventType;
    public String videoCodec;
    public String decodingType;
    public int videoDecodeDroppedFramesTotal;
    public int audioDecodeDroppedFramesTotal;
    public int videoRenderDroppedFramesTotal;
    public int audioRenderDroppedFramesTotal;
    public float avgVideoDecodeFrameRate;
    /**
     * Here the audio decode rate is spelled avgAudioDecodeFrameRate in the field, the map key and
     * toString, unlike PlayAbnormalDetail.
     */
    public float avgAudioDecodeFrameRate;
    public float avgVideoRenderFrameRate;
    public float avgAudioRenderFrameRate;
    public float avgVideoRenderCost;
    public int videoDecodeInputTotal;
    public int videoDecodeOutputTotal;
    public int audioDecodeInputTotal;
    public int audioDecodeOutputTotal;
    /**
     * From playTimeTotal down to avUnSynchronizedTotal are counts that PlayAbnormalDetail has no
     * field for.
     */
    public int playTimeTotal;
    public int videoStuckTotal;
    public int imageStuckTotal;
    public int noVideoAudioTotal;
    public int blackScreenTotal;
    public int blurredScreenTotal;
    public int greenScreenTotal;
    public int noAudioTotal;
    public int audioStuckTotal;
    public int avUnSynchronizedTotal;
    public int sampleRate;
    public int frameRate;

    /**
     * The counters and rates, as the measures of a stats event.
     */
    public Map<String, Double> getValMap() {
        // Holds twenty-five entries, one per numeric field; an int converts to double exactly, so
        // 12 becomes 12.0.
        Map<String, Double> map = new HashMap<String, Double>();
        map.put("videoDecodeDroppedFramesTotal", (double) videoDecodeDroppedFramesTotal);
        map.put("audioDecodeDroppedFramesTotal", (double) audioDecodeDroppedFramesTotal);
        map.put("videoRenderDroppedFramesTotal", (double) videoRenderDroppedFramesTotal);
        map.put("audioRenderDroppedFramesTotal", (double) audioRenderDroppedFramesTotal);
        // A float widens exactly as stored, so 29.97f becomes 29.969999313354492, not 29.97.
        map.put("avgVideoDecodeFrameRate", (double) avgVideoDecodeFrameRate);
        map.put("avgAudioDecodeFrameRate", (double) avgAudioDecodeFrameRate);
        map.put("avgVideoRenderFrameRate", (double) avgVideoRenderFrameRate);
        map.put("avgAudioRenderFrameRate", (double) avgAudioRenderFrameRate);
        map.put("avgVideoRenderCost", (double) avgVideoRenderCost);
        map.put("videoDecodeInputTotal", (double) videoDecodeInputTotal);
        map.put("videoDecodeOutputTotal", (double) videoDecodeOutputTotal);
        map.put("audioDecodeInputTotal", (double) audioDecodeInputTotal);
        map.put("audioDecodeOutputTotal", (double) audioDecodeOutputTotal);
        map.put("playTimeTotal", (double) playTimeTotal);
        map.put("videoStuckTotal", (double) videoStuckTotal);
        map.put("imageStuckTotal", (double) imageStuckTotal);
        map.put("noVideoAudioTotal", (double) noVideoAudioTotal);
        map.put("blackScreenTotal", (double) blackScreenTotal);
        map.put("blurredScreenTotal", (double) blurredScreenTotal);
        map.put("greenScreenTotal", (double) greenScreenTotal);
        map.put("noAudioTotal", (double) noAudioTotal);
        map.put("audioStuckTotal", (double) audioStuckTotal);
        map.put("avUnSynchronizedTotal", (double) avUnSynchronizedTotal);
        map.put("sampleRate", (double) sampleRate);
        map.put("frameRate", (double) frameRate);
        return map;
    }

    /**
     * The kinds (event, codec, decoding), as the dimensions of a stats event.
     */
    public Map<String, String> getDimMap() {
        // String.valueOf turns a null kind into the text "null", so all three keys are always
        // present and no value is null.
        Map<String, String> map = new HashMap<String, String>();
        map.put("eventType", String.valueOf(eventType));
        map.put("videoCodec", String.valueOf(videoCodec));
        map.put("decodingType", String.valueOf(decodingType));
        return map;
    }

    @Override
    public String toString() {
        // Unlike the maps, this keeps declaration order and includes the three strings, with null
        // printed as "null".
        return "PlayAbnormalSummary{"
                + "eventType=" + eventType
                + ", videoCodec=" + videoCodec
                + ", decodingType=" + decodingType
                + ", videoDecodeDroppedFramesTotal=" + videoDecodeDroppedFramesTotal
                + ", audioDecodeDroppedFramesTotal=" + audioDecodeDroppedFramesTotal
                + ", videoRenderDroppedFramesTotal=" + videoRenderDroppedFramesTotal
                + ", audioRenderDroppedFramesTotal=" + audioRenderDroppedFramesTotal
                + ", avgVideoDecodeFrameRate=" + avgVideoDecodeFrameRate
                + ", avgAudioDecodeFrameRate=" + avgAudioDecodeFrameRate
                + ", avgVideoRenderFrameRate=" + avgVideoRenderFrameRate
                + ", avgAudioRenderFrameRate=" + avgAudioRenderFrameRate
                + ", avgVideoRenderCost=" + avgVideoRenderCost
                + ", videoDecodeInputTotal=" + videoDecodeInputTotal
                + ", videoDecodeOutputTotal=" + videoDecodeOutputTotal
                + ", audioDecodeInputTotal=" + audioDecodeInputTotal
                + ", audioDecodeOutputTotal=" + audioDecodeOutputTotal
                + ", playTimeTotal=" + playTimeTotal
                + ", videoStuckTotal=" + videoStuckTotal
                + ", imageStuckTotal=" + imageStuckTotal
                + ", noVideoAudioTotal=" + noVideoAudioTotal
                + ", blackScreenTotal=" + blackScreenTotal
                + ", blurredScreenTotal=" + blurredScreenTotal
                + ", greenScreenTotal=" + greenScreenTotal
                + ", noAudioTotal=" + noAudioTotal
                + ", audioStuckTotal=" + audioStuckTotal
                + ", avUnSynchronizedTotal=" + avUnSynchronizedTotal
                + ", sampleRate=" + sampleRate
                + ", frameRate=" + frameRate
                + "}";
    }
}
