/*
 * Carries one piece of a download result to listeners: its start and end, the total and range
 * lengths, the received bytes or the path they were written to, an auth code, a CRC-64 value and
 * timing statistics. DownloadStatisticObject holds those timings and is filled only through its
 * nested Builder, whose setters write straight into the single instance that build returns.
 * Everything is plain get/set state with no checks, so keeping the lengths consistent with the
 * data is left to the code that fills the segment.
 */
package com.selrovel.protocol.file.download;

import java.io.Serializable;

public class FileSegment implements Serializable {
    private static final long serialVersionUID = 775839604730089089L;
    private long mStart;
    private long mEnd;
    private long mTotalLength;
    private long mRangeLength;
    /**
     * The array is stored and handed back by reference, so a listener that changes it changes what
     * every holder of this segment sees.
     */
    private byte[] mData;
    private String mFilePath;
    private String mUpdateAuthCode;
    /**
     * Marked deprecated, as are its accessors; the value is only stored and returned unchanged.
     */
    @Deprecated
    private DownloadController mController;
    /**
     * CRC-64 value kept as a raw long; nothing in this class computes or checks it.
     */
    private long mCrc64;

    private DownloadStatisticObject mDownloadStatisticsObject;

    public long getCrc64() {
        return mCrc64;
    }

    public void setCrc64(long mCrc64) {
        this.mCrc64 = mCrc64;
    }

    public void setDownloadStatisticsObject(DownloadStatisticObject downloadStatisticsObject) {
        this.mDownloadStatisticsObject = downloadStatisticsObject;
    }

    public DownloadStatisticObject getDownloadStatisticsObject() {
        return this.mDownloadStatisticsObject;
    }

    public long getStart() {
        return mStart;
    }

    public void setStart(long start) {
        this.mStart = start;
    }

    public long getEnd() {
        return mEnd;
    }

    public void setEnd(long end) {
        this.mEnd = end;
    }

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] data) {
        this.mData = data;
    }

    public long getTotalLength() {
        return mTotalLength;
    }

    public void setTotalLength(long totalLength) {
        this.mTotalLength = totalLength;
    }

    public long getRangeLength() {
        return mRangeLength;
    }

    public void setRangeLength(long rangeLength) {
        this.mRangeLength = rangeLength;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    @Deprecated
    public DownloadController getController() {
        return mController;
    }

    @Deprecated
    public void setController(DownloadController mController) {
        this.mController = mController;
    }

    public String getUpdateAuthCode() {
        return mUpdateAuthCode;
    }

    public void setUpdateAuthCode(String updateAuthCode) {
        this.mUpdateAuthCode = updateAuthCode;
    }

    /**
     * Timing facts for one download; the fields are private with no setters, so only the Builder
     * can set them.
     */
    public static class DownloadStatisticObject implements Serializable {

        private long mRecvRpcRequestTime;

        private long mStartRequestOssTime;

        private long mRecvOssFirstPacketRt;

        private long mRecvOssCompleteRt;

        private boolean mMissLocalAndBackToOrigin;

        public long recvRpcRequestTime() {
            return mRecvRpcRequestTime;
        }

        public long startRequestOssTime() {
            return mStartRequestOssTime;
        }

        public long recvOssFirstPacketRt() {
            return mRecvOssFirstPacketRt;
        }

        public long recvOssCompleteRt() {
            return mRecvOssCompleteRt;
        }

        public boolean missLocalAndBackToOrigin() {
            return mMissLocalAndBackToOrigin;
        }

        /**
         * Each Builder makes one object up front; every setter writes into that object and returns
         * the Builder for chaining.
         */
        public static final class Builder {
            private DownloadStatisticObject mObject;

            public Builder() {
                mObject = new DownloadStatisticObject();
            }

            public final Builder recvRpcRequestTime(long recvRpcRequestTime) {
                mObject.mRecvRpcRequestTime = recvRpcRequestTime;
                return this;
            }

            public final Builder startRequestOssTime(long startRequestOssTime) {
                mObject.mStartRequestOssTime = startRequestOssTime;
                return this;
            }

            public final Builder recvOssFirstPacketRt(long recvOssFirstPacketRt) {
                mObject.mRecvOssFirstPacketRt = recvOssFirstPacketRt;
                return this;
            }

            public final Builder recvOssCompleteRt(long recvOssCompleteRt) {
                mObject.mRecvOssCompleteRt = recvOssCompleteRt;
                return this;
            }

            public final Builder missLocalAndBackToOrigin(boolean missLocalAndBackToOrigin) {
                mObject.mMissLocalAndBackToOrigin = missLocalAndBackToOrigin;
                return this;
            }

            /**
             * Returns the same instance on every call without copying, so setters called after
             * build still change the returned object, and two builds give one shared object.
             */
            public final DownloadStatisticObject build() {
                return mObject;
            }
        }
    }
}
