/*
 * Holds one stall's values as public fields that the caller fills in directly; toString prints all
 * sixteen of them, in declaration order, as name=value pairs.
 */
package com.youku.aliplayercore.vpm;

/**
 * One impairment (stall) the player core reported, with the network and stream state at it.
 */
public class PattayaImpairmentInfo {
    public String abrInfo;
    public String abrScheme;
    public String abrStreamType;
    /**
     * netSpeed is a float, and the durations, points and buffer sizes are longs; no unit is kept
     * with them.
     */
    public float netSpeed;
    public long rangeDuration;
    public long impairmentPoint;
    public String httpDnsVal;
    public String loadingState;
    public String cdnIP;
    public long currentTargetBuffer;
    public String via;
    public long seekInBuffer;
    public long bufferAfterSeek;
    public String impairmentCurTsIp;
    public String impairmentCurTsHeader;
    public String impairmentCurTsUrl;

    @Override
    public String toString() {
        // Null strings print as "null" and an unset number prints as 0 or 0.0, so a missing value
        // still shows its key.
        return "PattayaImpairmentInfo{"
                + "abrInfo=" + abrInfo
                + ", abrScheme=" + abrScheme
                + ", abrStreamType=" + abrStreamType
                + ", netSpeed=" + netSpeed
                + ", rangeDuration=" + rangeDuration
                + ", impairmentPoint=" + impairmentPoint
                + ", httpDnsVal=" + httpDnsVal
                + ", loadingState=" + loadingState
                + ", cdnIP=" + cdnIP
                + ", currentTargetBuffer=" + currentTargetBuffer
                + ", via=" + via
                + ", seekInBuffer=" + seekInBuffer
                + ", bufferAfterSeek=" + bufferAfterSeek
                + ", impairmentCurTsIp=" + impairmentCurTsIp
                + ", impairmentCurTsHeader=" + impairmentCurTsHeader
                + ", impairmentCurTsUrl=" + impairmentCurTsUrl
                + "}";
    }
}
