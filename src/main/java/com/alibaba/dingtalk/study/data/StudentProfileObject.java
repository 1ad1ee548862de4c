/*
 * Parcelable holder for one student's ids, names and avatar media id, filled either from a
 * StudentProfileModel or from a Parcel. writeToParcel and the Parcel constructor share one layout:
 * id, orgId, name, className, classId, schoolName, schoolId, mediaId, with a presence byte before
 * each Long. Any change to one side must be mirrored in the other, or later fields are read from
 * the wrong positions.
 */
package com.alibaba.dingtalk.study.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.dingtalk.study.idl.user.models.StudentProfileModel;

public final class StudentProfileObject implements Parcelable {
    /** 学生ID */
    public Long id;
    /** 组织ID */
    public Long orgId;
    /** 学生名称 */
    public String name;
    /** 班级名称 */
    public String className;
    /** 班级ID */
    public Long classId;
    /** 学校名称 */
    public String schoolName;
    /** 学校ID */
    public Long schoolId;
    /** 学生头像 */
    public String mediaId;

    /**
     * Reads in writeToParcel's order; each Long is a flag byte, zero meaning null, followed by the
     * long only when the flag is non-zero.
     */
    public StudentProfileObject(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        if (in.readByte() == 0) {
            orgId = null;
        } else {
            orgId = in.readLong();
        }
        name = in.readString();
        className = in.readString();
        if (in.readByte() == 0) {
            classId = null;
        } else {
            classId = in.readLong();
        }
        schoolName = in.readString();
        if (in.readByte() == 0) {
            schoolId = null;
        } else {
            schoolId = in.readLong();
        }
        mediaId = in.readString();
    }


    /**
     * A null model leaves every field null; otherwise all eight fields are copied one to one.
     */
    public StudentProfileObject(StudentProfileModel studentProfileModel) {
        if (studentProfileModel != null) {
            id = studentProfileModel.id;
            orgId = studentProfileModel.orgId;
            name = studentProfileModel.name;
            className = studentProfileModel.className;
            classId = studentProfileModel.classId;
            schoolName = studentProfileModel.schoolName;
            schoolId = studentProfileModel.schoolId;
            mediaId = studentProfileModel.mediaId;
        }
    }

    public static final Creator<StudentProfileObject> CREATOR = new Creator<StudentProfileObject>() {
        @Override
        public StudentProfileObject createFromParcel(Parcel in) {
            return new StudentProfileObject(in);
        }

        @Override
        public StudentProfileObject[] newArray(int size) {
            return new StudentProfileObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Example: id 5 and orgId null write byte 1, long 5, byte 0, then name; the reader sees 1
        // and reads 5, then sees 0 and sets orgId to null.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        if (orgId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(orgId);
        }
        // Strings are written directly, because Parcel.writeString keeps null and so needs no flag
        // byte.
        dest.writeString(name);
        dest.writeString(className);
        if (classId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(classId);
        }
        dest.writeString(schoolName);
        if (schoolId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(schoolId);
        }
        dest.writeString(mediaId);
    }
}
