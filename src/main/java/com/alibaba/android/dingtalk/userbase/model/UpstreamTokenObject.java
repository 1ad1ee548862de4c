/*
 * Holds the three strings of an upstream phone token: the user's phone number, a code and the
 * upstream number. It is filled partly from an UpstreamTokenModel, checked with isValid and moved
 * between Android components as a Parcelable.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.idl.UpstreamTokenModel;

public class UpstreamTokenObject implements Parcelable {
    public String yourPhoneNumber;
    public String code;
    public String upstreamPhoneNumber;

    /**
     * Copies only code and upstreamPhoneNumber. yourPhoneNumber stays null, so isValid is false
     * until the caller sets it.
     */
    public static UpstreamTokenObject fromIdl(UpstreamTokenModel model) {
        if (null == model) {
            return null;
        }
        UpstreamTokenObject ret = new UpstreamTokenObject();
        ret.code = model.code;
        ret.upstreamPhoneNumber = model.upstreamPhoneNumber;
        return ret;
    }

    /**
     * True only when all three strings are non-null and non-empty. For example, a token straight
     * from fromIdl fails because yourPhoneNumber is null.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(this.yourPhoneNumber)
                && !TextUtils.isEmpty(this.code)
                && !TextUtils.isEmpty(this.upstreamPhoneNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public UpstreamTokenObject() {
    }

    /**
     * Reads the strings in the order writeToParcel writes them: your number, then code, then
     * upstream number.
     */
    public UpstreamTokenObject(Parcel in) {
        this.yourPhoneNumber = in.readString();
        this.code = in.readString();
        this.upstreamPhoneNumber = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.yourPhoneNumber);
        dest.writeString(this.code);
        dest.writeString(this.upstreamPhoneNumber);
    }

    public static final Creator<UpstreamTokenObject> CREATOR = new Creator<UpstreamTokenObject>() {
        @Override
        public UpstreamTokenObject createFromParcel(Parcel source) {
            return new UpstreamTokenObject(source);
        }

        @Override
        public UpstreamTokenObject[] newArray(int size) {
            return new UpstreamTokenObject[size];
        }
    };
}
