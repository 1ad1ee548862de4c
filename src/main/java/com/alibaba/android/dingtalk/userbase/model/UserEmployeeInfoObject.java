/*
 * Converts the IDL UserEmployeeInfoModel into a pair of view objects, a user profile and an
 * organization employee record, and carries that pair across Android parcels or Java
 * serialization. fromIDLModel hands each half to the matching nested converter. The Parcel
 * constructor, writeToParcel and CREATOR together form the parcel round trip.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.idl.UserEmployeeInfoModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UserEmployeeInfoObject implements Parcelable, Serializable {
    @Expose
    public UserProfileObject userProfileObject;
    @Expose
    public OrgEmployeeBaseObject employeeBaseObject;

    public UserEmployeeInfoObject() {
    }

    /**
     * A null model gives null rather than an empty object, so callers must check the result before
     * reading either field.
     */
    public static UserEmployeeInfoObject fromIDLModel(UserEmployeeInfoModel userEmployeeInfoModel) {
        if (userEmployeeInfoModel == null) {
            return null;
        }
        UserEmployeeInfoObject userEmployeeInfoObject = new UserEmployeeInfoObject();
        userEmployeeInfoObject.userProfileObject = UserProfileObject.fromIDLModel(userEmployeeInfoModel.userProfileModel);
        userEmployeeInfoObject.employeeBaseObject = OrgEmployeeBaseObject.fromIDLModel(userEmployeeInfoModel.employeeBaseModel);
        return userEmployeeInfoObject;
    }

    /**
     * Reads the two nested parcelables in the same order writeToParcel writes them; swapping the
     * order on either side would hand each field the other's data.
     */
    protected UserEmployeeInfoObject(Parcel in) {
        this.userProfileObject = in.readParcelable(UserProfileObject.class.getClassLoader());
        this.employeeBaseObject = in.readParcelable(OrgEmployeeBaseObject.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.userProfileObject, flags);
        dest.writeParcelable(this.employeeBaseObject, flags);
    }

    public static final Creator<UserEmployeeInfoObject> CREATOR = new Creator() {
        public UserEmployeeInfoObject createFromParcel(Parcel source) {
            return new UserEmployeeInfoObject(source);
        }

        public UserEmployeeInfoObject[] newArray(int size) {
            return new UserEmployeeInfoObject[size];
        }
    };
}
