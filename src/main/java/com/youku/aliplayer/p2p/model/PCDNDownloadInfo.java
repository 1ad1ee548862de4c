/*
 * Holds two download sizes as doubles, one for CDN and one for PCDN, with plain setters and
 * getters, and lets them cross process boundaries as an Android Parcelable built through CREATOR.
 */
package com.youku.aliplayer.p2p.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PCDNDownloadInfo implements Parcelable {
    private double mCdnDownloadSize;
    private double mPcdnDownloadSize;

    public PCDNDownloadInfo() {
    }

    public void setCdnDownloadSize(double value) {
        mCdnDownloadSize = value;
    }

    public void setPcdnDownloadSize(double value) {
        mPcdnDownloadSize = value;
    }

    public double getCdnDownloadSize() {
        return mCdnDownloadSize;
    }

    public double getPcdnDownloadSize() {
        return mPcdnDownloadSize;
    }

    public static final Creator<PCDNDownloadInfo> CREATOR = new Creator<PCDNDownloadInfo>() {
        @Override
        public PCDNDownloadInfo createFromParcel(Parcel in) {
            return new PCDNDownloadInfo(in);
        }

        @Override
        public PCDNDownloadInfo[] newArray(int size) {
            return new PCDNDownloadInfo[size];
        }
    };

    /**
     * The reads must match writeToParcel's order, CDN first and then PCDN. Swapping either side
     * would silently exchange the two sizes, because both values are untagged doubles.
     */
    protected PCDNDownloadInfo(Parcel in) {
        mCdnDownloadSize = in.readDouble();
        mPcdnDownloadSize = in.readDouble();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mCdnDownloadSize);
        dest.writeDouble(mPcdnDownloadSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
