/*
 * Holds one abnormal event's kind strings, frame totals, rates and current counters as public
 * fields filled in directly by the caller; toString prints all twenty-three as name=value pairs in
 * declaration order.
 */
package com.youku.aliplayercore.vpm;

/**
 * One abnormal event the player core reported during a play, with its frame counters.
 */
public class PlayAbnormalDetail {
    public String eventType;
    public String videoCodec;
    public String decodingType;
    /**
     * Unlike the counters, errorCode is text, so a missing code prints as null rather than 0.
     */
    public String errorCode;
    /**
     * Totals are ints and the averages are floats; an unset one prints as 0 or 0.0.
     */
    public int videoDecodeDroppedFramesTotal;
    public int videoRenderDroppedFramesTotal;
    public int audioDecodeDroppedFramesTotal;
    public int audioRenderDroppedFramesTotal;
    public float avgVideoDecodeFrameRate;
    /**
     * The field and its toString key are both spelled avgAuidoDecodeFrameRate, whereas
     * PlayAbnormalSummary uses avgAudioDecodeFrameRate.
     */
    public float avgAuidoDecodeFrameRate;
    public float avgVideoRenderFrameRate;
    public float avgAudioRenderFrameRate;
    public float avgVideoRenderCost;
    public int videoDecodeInputTotal;
    public int videoDecodeOutputTotal;
    public int audioDecodeInputTotal;
    public int audioDecodeOutputTotal;
    /**
     * The current counters through frameRate are also ints, with no unit kept here.
     */
    public int currentDropFrames;
    public int currentUnsyncCount;
    public int currentIndex;
    public int currentPlaytime;
    public int sampleRate;
    public int frameRate;

    @Override
    public String toString() {
        // Each value goes through string concatenation, so a rate of 23.976f prints as 23.976.
        return "PlayAbnormalDetail{"
                + "eventType=" + eventType
                + ", videoCodec=" + videoCodec
                + ", decodingType=" + decodingType
                + ", errorCode=" + errorCode
                + ", videoDecodeDroppedFramesTotal=" + videoDecodeDroppedFramesTotal
                + ", videoRenderDroppedFramesTotal=" + videoRenderDroppedFramesTotal
                + ", audioDecodeDroppedFramesTotal=" + audioDecodeDroppedFramesTotal
                + ", audioRenderDroppedFramesTotal=" + audioRenderDroppedFramesTotal
                + ", avgVideoDecodeFrameRate=" + avgVideoDecodeFrameRate
                + ", avgAuidoDecodeFrameRate=" + avgAuidoDecodeFrameRate
                + ", avgVideoRenderFrameRate=" + avgVideoRenderFrameRate
                + ", avgAudioRenderFrameRate=" + avgAudioRenderFrameRate
                + ", avgVideoRenderCost=" + avgVideoRenderCost
                + ", videoDecodeInputTotal=" + videoDecodeInputTotal
                + ", videoDecodeOutputTotal=" + videoDecodeOutputTotal
                + ", audioDecodeInputTotal=" + audioDecodeInputTotal
                + ", audioDecodeOutputTotal=" + audioDecodeOutputTotal
                + ", currentDropFrames=" + currentDropFrames
                + ", currentUnsyncCount=" + currentUnsyncCount
                + ", currentIndex=" + currentIndex
                + ", currentPlaytime=" + currentPlaytime
                + ", sampleRate=" + sampleRate
                + ", frameRate=" + frameRate
                + "}";
    }
}
