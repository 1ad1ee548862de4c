/*
 * Holds one switch's values as public fields that the caller fills in directly, most of them as
 * text. toString prints all thirty-two fields in declaration order as name=value pairs.
 */
package com.youku.aliplayercore.vpm;

/**
 * One adaptive bitrate switch the player core reported: the gears before and after, speeds
 * and buffers.
 */
public class PattayaOneChangeInfo {
    /**
     * isSuccess and isAuto are Strings, not booleans, so whatever text is passed, null included,
     * is stored and printed unchanged.
     */
    public String isSuccess;
    public String curDownloadChunkIndex;
    public String curPlayingChunkIndex;
    /**
     * Gears, chunk indexes, speeds and buffer sizes are also text here, so nothing in this class
     * compares or parses them.
     */
    public String gearBeforeSwitch;
    public String gearAfterSwitch;
    public String curChunkSpeed;
    public String curChunkAvgSpeed;
    public String curChunkVariance;
    public String speedShakeLevel;
    public String currentBufferInMs;
    public String safeHoldBufferInMs;
    public String predictChunkBitrate;
    public String predictChunkSpeed;
    public String timeAfterPlay;
    public String timeAfterSeek;
    /**
     * From here most values are numbers, and unset ints and longs print as 0 and floats as 0.0,
     * never as null. The two buffer bounds and the last two fields are text again.
     */
    public int abrDownLoadM3u8Time;
    public float abrGearSwitchUpFactor;
    /**
     * The toString key keeps the same spelling, abrGearSwitchDwonFactor.
     */
    public float abrGearSwitchDwonFactor;
    public int abrGearImpairmentCount;
    public String maxBufferInMs;
    public String minBufferInMs;
    public int abrSwitchID;
    public int abrSwitchMethod;
    public long abrDurationFromStart;
    public int abrTimeoutIndex;
    public int abrTimeoutCount;
    public long abrTimeoutDurationFromStart;
    public int abrTimeoutCurrentSetting;
    public int abrChangeGearNumber;
    public int abrChangeGearOnSeekNumber;
    public String abrScheme;
    public String isAuto;

    @Override
    public String toString() {
        // A factor of 1.2f prints as 1.2, Java's shortest float text, and the whole output is
        // wrapped as PattayaOneChangeInfo{...}.
        return "PattayaOneChangeInfo{"
                + "isSuccess=" + isSuccess
                + ", curDownloadChunkIndex=" + curDownloadChunkIndex
                + ", curPlayingChunkIndex=" + curPlayingChunkIndex
                + ", gearBeforeSwitch=" + gearBeforeSwitch
                + ", gearAfterSwitch=" + gearAfterSwitch
                + ", curChunkSpeed=" + curChunkSpeed
                + ", curChunkAvgSpeed=" + curChunkAvgSpeed
                + ", curChunkVariance=" + curChunkVariance
                + ", speedShakeLevel=" + speedShakeLevel
                + ", currentBufferInMs=" + currentBufferInMs
                + ", safeHoldBufferInMs=" + safeHoldBufferInMs
                + ", predictChunkBitrate=" + predictChunkBitrate
                + ", predictChunkSpeed=" + predictChunkSpeed
                + ", timeAfterPlay=" + timeAfterPlay
                + ", timeAfterSeek=" + timeAfterSeek
                + ", abrDownLoadM3u8Time=" + abrDownLoadM3u8Time
                + ", abrGearSwitchUpFactor=" + abrGearSwitchUpFactor
                + ", abrGearSwitchDwonFactor=" + abrGearSwitchDwonFactor
                + ", abrGearImpairmentCount=" + abrGearImpairmentCount
                + ", maxBufferInMs=" + maxBufferInMs
                + ", minBufferInMs=" + minBufferInMs
                + ", abrSwitchID=" + abrSwitchID
                + ", abrSwitchMethod=" + abrSwitchMethod
                + ", abrDurationFromStart=" + abrDurationFromStart
                + ", abrTimeoutIndex=" + abrTimeoutIndex
                + ", abrTimeoutCount=" + abrTimeoutCount
                + ", abrTimeoutDurationFromStart=" + abrTimeoutDurationFromStart
                + ", abrTimeoutCurrentSetting=" + abrTimeoutCurrentSetting
                + ", abrChangeGearNumber=" + abrChangeGearNumber
                + ", abrChangeGearOnSeekNumber=" + abrChangeGearOnSeekNumber
                + ", abrScheme=" + abrScheme
                + ", isAuto=" + isAuto
                + "}";
    }
}
