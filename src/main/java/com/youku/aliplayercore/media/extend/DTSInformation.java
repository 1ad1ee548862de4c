/*
 * Holds the values the decoder reports, set through setters and read only through toString;
 * setHPS_hint stores into hps, which toString prints as HPS.
 */
package com.youku.aliplayercore.media.extend;

/**
 * What the DTS audio decoder reports about the stream it plays.
 */
public class DTSInformation {
    private int streamType;
    private int totalApre;
    private int hps;

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setTotalApre(int totalApre) {
        this.totalApre = totalApre;
    }

    public void setHPS_hint(int hps) {
        this.hps = hps;
    }

    @Override
    public String toString() {
        return "StreamType " + streamType + " TotalApre " + totalApre + " HPS " + hps;
    }
}
