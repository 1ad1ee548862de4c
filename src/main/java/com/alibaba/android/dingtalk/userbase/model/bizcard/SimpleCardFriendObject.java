/*
 * Lightweight friend entry (uid, title, orgName) that can travel in a parcel or be serialized.
 * Identity rests on uid alone, so equals and hashCode treat two entries with the same uid as one,
 * for example in a HashSet.
 */
package com.alibaba.android.dingtalk.userbase.model.bizcard;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SimpleCardFriendObject implements Parcelable, Serializable {
    private static final long serialVersionUID = -2718453896814553810L;
    public long uid;
    public String title;
    public String orgName;

    public SimpleCardFriendObject() {
    }

    /**
     * Reads uid, title and orgName in the order writeToParcel writes them.
     */
    protected SimpleCardFriendObject(Parcel in) {
        this.uid = in.readLong();
        this.title = in.readString();
        this.orgName = in.readString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj != null) {
            if (obj instanceof SimpleCardFriendObject) {
                if (((SimpleCardFriendObject) obj).uid == this.uid) {
                    isEqual = true;
                }
            } else if (obj instanceof Long) {
                if (((Long) obj).longValue() == this.uid) {
                    isEqual = true;
                }
            }
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // Hashes uid the way Long does, so equal entries hash alike; uid 42 hashes to 42.
        return Long.valueOf(uid).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uid);
        dest.writeString(this.title);
        dest.writeString(this.orgName);
    }

    public static final Creator<SimpleCardFriendObject> CREATOR = new Creator<SimpleCardFriendObject>() {
        @Override
        public SimpleCardFriendObject createFromParcel(Parcel in) {
            return new SimpleCardFriendObject(in);
        }

        @Override
        public SimpleCardFriendObject[] newArray(int size) {
            return new SimpleCardFriendObject[size];
        }
    };
}
