/*
 * Serializable sync cursor holding the pts, seq, time and hPts counters plus two tag strings. It
 * converts to and from the SyncRecord model, copies itself field by field, and compares only the
 * four counters.
 */
package com.alibaba.wukong.auth;

import java.io.Serializable;

import unnamed.CodecUtils;

public class SyncInfo implements Serializable {

    public long pts;
    public long seq;
    public long time;
    public long hPts;
    public String tooLongTag;
    public String tooLongTag2;

    /**
     * Field mapping: pts goes to maxSeq, seq to minSeq, time to timestamp, hPts to seqCursor, and
     * the two tags to name and value; fromModel applies the reverse mapping.
     */
    public SyncRecord toModel() {
        SyncRecord model = new SyncRecord();

        model.maxSeq = this.pts;
        model.minSeq = this.seq;
        model.timestamp = this.time;
        model.seqCursor = this.hPts;
        model.name = this.tooLongTag;
        model.value = this.tooLongTag2;

        return model;
    }

    /**
     * Returns null for a null model; every counter is read through CodecUtils.unboxLong.
     */
    public static SyncInfo fromModel(SyncRecord model) {
        if (model == null) {
            return null;
        } else {
            SyncInfo records = new SyncInfo();

            records.pts = CodecUtils.unboxLong(model.maxSeq);
            records.seq = CodecUtils.unboxLong(model.minSeq);
            records.time = CodecUtils.unboxLong(model.timestamp);
            records.hPts = CodecUtils.unboxLong(model.seqCursor);
            records.tooLongTag = model.name;
            records.tooLongTag2 = model.value;

            return records;
        }
    }

    /**
     * Copies every field; the tag strings are shared references to immutable strings.
     */
    public SyncInfo copy() {
        SyncInfo syncInfo = new SyncInfo();
        syncInfo.pts = this.pts;
        syncInfo.seq = this.seq;
        syncInfo.time = this.time;
        syncInfo.hPts = this.hPts;
        syncInfo.tooLongTag = this.tooLongTag;
        syncInfo.tooLongTag2 = this.tooLongTag2;
        return syncInfo;
    }

    /**
     * Equality ignores both tags, so two cursors that differ only in tooLongTag or tooLongTag2
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != this) {
            if (o instanceof SyncInfo) {
                SyncInfo that = (SyncInfo)o;
                result = (this.pts == that.pts
                        && this.hPts == that.hPts
                        && this.seq == that.seq
                        && this.time == that.time);
            }
        } else {
            result = true;
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(pts).append(",");
        sb.append(hPts).append(";");
        sb.append(seq).append(";");
        sb.append(time).append(";");
        sb.append(tooLongTag == null ? "" : tooLongTag);
        return sb.toString();
    }
}
