/*
 * Holds one process-wide set of playback statistics, filled in field by field through setters and
 * turned into string key-value pairs when merged with caller-supplied arguments. The single
 * instance is created lazily under the class lock, but the fields themselves are read and written
 * without locking. clear resets every field except the player type.
 */
package com.youku.aliplayercore.ut.model;

import com.youku.aliplayercommon.utils.CollectionUtils;
import com.youku.aliplayercore.AliPlayerType;

import java.util.HashMap;
import java.util.Map;

public class ApcContext {
    private static ApcContext instance = null;

    /**
     * Synchronized so that concurrent first calls create only one instance; every later call
     * returns that same object.
     */
    public static synchronized ApcContext getInstance() {
        if(instance == null) {
            instance = new ApcContext();
        }
        return instance;
    }

    /**
     * Numeric fields start at -1, except download speed, which starts at 0 because
     * setAvgDownloadKbps treats 0 as not yet sampled.
     */
    private int p2PStatus = P2PStatus.P2PStatus_UnKnown.getCode();
    private int aliPlayerType = AliPlayerType.AliPlayerType_Android.getType();
    private String p2pVersion = "";
    private int decoderType = -1;
    private int sourceCodecType = -1;
    private int videoWidth = -1;
    private int videoHeight = -1;
    private double avgFps= -1;
    private long avgBitrateKbps = -1L;
    private long avgDownloadKbps = 0L;

    /**
     * Builds a fresh map on each call, converting each field with String.valueOf; p2pVersion goes
     * in as is, so a null passed to its setter lands as a null value.
     */
    private Map<String, String> makeMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("p2PStatus", String.valueOf(p2PStatus));
        map.put("aliPlayerType", String.valueOf(aliPlayerType));
        map.put("p2pVersion", p2pVersion);
        map.put("decoderType", String.valueOf(decoderType));
        map.put("sourceCodecType", String.valueOf(sourceCodecType));
        map.put("videoWidth", String.valueOf(videoWidth));
        map.put("videoHeight", String.valueOf(videoHeight));
        map.put("avgFps", String.valueOf(avgFps));
        map.put("avgBitrateKbps", String.valueOf(avgBitrateKbps));
        map.put("avgDownloadKbps", String.valueOf(avgDownloadKbps));
        return map;
    }

    public void clear() {
        p2PStatus = P2PStatus.P2PStatus_UnKnown.getCode();
        p2pVersion = "";
        videoWidth = -1;
        videoHeight = -1;
        avgFps= -1;
        avgBitrateKbps = -1L;
        decoderType = -1;
        sourceCodecType = -1;
        avgDownloadKbps = 0L;
    }

    /**
     * Keeps a running average that moves halfway toward each new sample: a first sample of 100
     * seeds the value and (100+100)/2 keeps 100, then a sample of 200 gives (100+200)/2 = 150. If
     * the average ever drops back to 0, the next sample reseeds it.
     */
    public void setAvgDownloadKbps(long avgDownloadKbps) {
        if (this.avgDownloadKbps == 0L) {
            this.avgDownloadKbps = avgDownloadKbps;
        }
        this.avgDownloadKbps = (this.avgDownloadKbps + avgDownloadKbps) / 2L;
    }

    public void setAvgBitrateKbps(long avgBitrateKbps) {
        this.avgBitrateKbps = avgBitrateKbps;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setAvgFps(double avgFps) {
        this.avgFps = avgFps;
    }

    public void setP2pVersion(String p2pVersion) {
        this.p2pVersion = p2pVersion;
    }

    public void setDecoderType(int decoderType) {
        this.decoderType = decoderType;
    }

    public void setSourceCodecType(int sourceCodecType) {
        this.sourceCodecType = sourceCodecType;
    }

    public void setP2PStatus(P2PStatus status) {
        this.p2PStatus = status.getCode();
    }

    public void setAliPlayerType(AliPlayerType type) {
        this.aliPlayerType = type.ordinal();
    }

    /**
     * The snapshot of current fields is built first and passed with args to
     * CollectionUtils.mergeMap, which decides how duplicate keys are resolved.
     */
    public Map<String, String> mergeArgs(Map<String, String> args) {
        return CollectionUtils.mergeMap(makeMap(), args);
    }

    public enum P2PStatus {
        P2PStatus_UnKnown(-1),
        P2PStatus_Not_Work(0),
        P2PStatus_Work(1);

        private int code;
        P2PStatus(int code) {
            this.code = code;
        }

        public final int getCode() {
            return this.code;
        }
    }
}
