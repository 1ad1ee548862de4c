/*
 * Account data built from a student profile model or object and passed between Android components
 * as a Parcelable. Either profile constructor copies the name and id and wraps its source in a
 * StudentProfile added to infos. The Parcel constructor and writeToParcel must read and write
 * fields in the same order. infos is not parcelled, so an instance rebuilt through CREATOR carries
 * an empty list.
 */
package com.alibaba.dingtalk.study.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.dingtalk.study.R;
import com.alibaba.dingtalk.study.idl.user.models.StudentProfileModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.StudentProfile;

public class AccountInfo implements Parcelable {
    public String nick;
    public Long uid;
    public String gender;
    /**
     * Starts true, so getDefaltImageResource picks boy until this is set otherwise.
     */
    public boolean isChild = true;

    public String avatarMediaId;
    public String orgName;

    public List<StudentProfile> infos = new ArrayList<>();

    public AccountInfo() {
    }

    public AccountInfo(StudentProfileModel info) {
        if (info != null) {
            nick = info.name;
            uid = info.id;
            infos.add(new StudentProfile(info));
        }
    }

    public AccountInfo(StudentProfileObject info) {
        if (info != null) {
            nick = info.name;
            uid = info.id;
            infos.add(new StudentProfile(info));
        }
    }

    protected AccountInfo(Parcel in) {
        nick = in.readString();
        // A zero byte marks a null uid; any other byte means a long follows.
        if (in.readByte() == 0) {
            uid = null;
        } else {
            uid = in.readLong();
        }
        gender = in.readString();
        isChild = in.readByte()==0?false:true;
        avatarMediaId = in.readString();
        orgName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nick);
        if (uid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(uid);
        }
        dest.writeString(gender);
        dest.writeByte((byte) (isChild?1:0));
        dest.writeString(avatarMediaId);
        dest.writeString(orgName);

    }

    public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    /**
     * Example: isChild false with gender "F" gives mar; gender null or any other value gives far;
     * isChild true gives boy whatever the gender.
     */
    public int getDefaltImageResource() {
        return isChild ? R.drawable.boy : "F".equals(gender) ? R.drawable.mar : R.drawable.far;
    }
}
