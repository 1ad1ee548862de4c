/*
 * Holds one marker for an inserted ad: a start value and three strings, passed between components
 * as a Parcelable. writeToParcel and the Parcel constructor both use the order start, type, title,
 * desc, and that order must stay matched on both sides.
 */
package com.zalmefen.ad.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 插片打点
 */
@SuppressWarnings("WeakerAccess")
public class MidPoint implements Parcelable {
    public int start;
    public String type;
    public String title;
    public String desc;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(start);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(desc);
    }

    public static final Creator<MidPoint> CREATOR = new Creator<MidPoint>() {
        @Override
        public MidPoint createFromParcel(Parcel in) {
            return new MidPoint(in);
        }

        @Override
        public MidPoint[] newArray(int size) {
            return new MidPoint[size];
        }
    };

    /**
     * Leaves start at 0 and the strings null for the caller to fill in.
     */
    public MidPoint() {

    }

    public MidPoint(final Parcel in) {
        start = in.readInt();
        type = in.readString();
        title = in.readString();
        desc = in.readString();
    }
}
