/*
 * Carries no data: writeToParcel writes nothing and the Parcel constructor reads nothing, so the
 * two stay in step. A subclass that adds fields must write and read them in the same order.
 */
package com.alibaba.android.dingtalkbase.bizframework.ipc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The result of a call across processes, as it travels in a Parcel.
 */
public class IpcResult implements Parcelable {

    public IpcResult() {
    }

    protected IpcResult(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds CREATOR by name to rebuild objects from a Parcel.
     */
    public static final Creator<IpcResult> CREATOR = new Creator<IpcResult>() {
        @Override
        public IpcResult createFromParcel(Parcel in) {
            return new IpcResult(in);
        }

        @Override
        public IpcResult[] newArray(int size) {
            return new IpcResult[size];
        }
    };
}
