/*
 * Carries one reply's values as private fields behind plain getters and setters, with no checks or
 * unit conversion; a field that is never set keeps 0, 0.0 or null.
 */
package com.youku.aliplayercore.model;

/**
 * The values a player core hands out for one getParcelParameter key.
 */
public class OutputParameterParcel {
    private int darWidth;
    private int darHeight;
    private int decoderType;
    private int sourceCodecType;
    /**
     * Bitrates are longs and the frame rate is a double, stored exactly as the caller passes them.
     */
    private long videoCurBitrate;
    private long avgBitrateKbps;
    private double avgFps;
    /**
     * The url, response header and timestamp strings are kept as given, null included.
     */
    private String videoUrl;
    private String urlResponseHeader;
    private String adTimeStamps;

    public void setDarWidth(int darWidth) {
        this.darWidth = darWidth;
    }

    public void setDarHeight(int darHeight) {
        this.darHeight = darHeight;
    }

    public int getDecoderType() {
        return decoderType;
    }

    public void setDecoderType(int decoderType) {
        this.decoderType = decoderType;
    }

    public int getSourceCodecType() {
        return sourceCodecType;
    }

    public void setSourceCodecType(int sourceCodecType) {
        this.sourceCodecType = sourceCodecType;
    }

    public long getVideoCurBitrate() {
        return videoCurBitrate;
    }

    public void setVideoCurBitrate(long videoCurBitrate) {
        this.videoCurBitrate = videoCurBitrate;
    }

    public long getAvgBitrateKbps() {
        return avgBitrateKbps;
    }

    public void setAvgBitrateKbps(long avgBitrateKbps) {
        this.avgBitrateKbps = avgBitrateKbps;
    }

    public double getAvgFps() {
        return avgFps;
    }

    public void setAvgFps(double avgFps) {
        this.avgFps = avgFps;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getUrlResponseHeader() {
        return urlResponseHeader;
    }

    public void setUrlResponseHeader(String urlResponseHeader) {
        this.urlResponseHeader = urlResponseHeader;
    }

    public void setAdTimeStamps(String adTimeStamps) {
        this.adTimeStamps = adTimeStamps;
    }
}
