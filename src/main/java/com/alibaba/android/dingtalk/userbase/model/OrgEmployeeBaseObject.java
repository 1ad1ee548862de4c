/*
 * Holds an organization member's basic identity fields, filled from the IDL base model and passed
 * between Android components as a Parcelable or as a Serializable. fromIDLModel maps null to null,
 * unboxes the three long fields through ConvertVoUtil.convertLong, and assigns string fields by
 * reference. writeToParcel and the Parcel constructor must handle the same eleven fields in the
 * same order and with the same types. A Parcel is read sequentially without field names, so any
 * mismatch corrupts every later value.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeBaseModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 组织用户基础信息
 *
 * @description 用户名片接口返回的基础信息
 */
public class OrgEmployeeBaseObject implements Parcelable, Serializable {
    /**
     * Fixed serialization id; data serialized under a different id fails to deserialize.
     */
    private static final long serialVersionUID = -7982577887570110603L;


    /**
     * @fieldDescription 组织用户的uid
     */
    @Expose
    public long uid;

    /**
     * @fieldDescription 组织id
     */
    @Expose
    public long orgId;

    /**
     * @fieldDescription 组织用户的姓名
     */
    @Expose
    public String name;

    /**
     * @fieldDescription 组织用户的姓名拼音（全拼）
     */
    @Expose
    public String namePinyin;

    /**
     * @fieldDescription 员工的企业内唯一标识
     */
    @Expose
    public String staffId;

    /**
     * @fieldDescription 员工的企业邮箱
     */
    @Expose
    public String orgEmail;

    /**
     * @fieldDescription 员工的实名认证邮箱
     */
    @Expose
    public String orgAuthEmail;

    /**
     * @fieldDescription 同步昵称版本号
     */
    @Expose
    public long ver;

    /**
     * @fieldDescription 用户的职务信息
     */
    @Expose
    public String title;

    /**
     * @fieldDescription 用户在组织的昵称
     */
    @Expose
    public String nick;

    /**
     * @fieldDescription 用户在组织的昵称拼音（全拼）
     */
    @Expose
    public String nickPinyin;

    /**
     * A null model yields null. Strings that are null in the model stay null here, and
     * writeString/readString carry those nulls across a Parcel.
     */
    public static OrgEmployeeBaseObject fromIDLModel(OrgEmployeeBaseModel model) {
        OrgEmployeeBaseObject vo = null;
        if (model != null) {
            vo = new OrgEmployeeBaseObject();
            vo.uid = ConvertVoUtil.convertLong(model.uid);
            vo.orgId = ConvertVoUtil.convertLong(model.orgId);
            vo.name = model.name;
            vo.namePinyin = model.namePinyin;
            vo.staffId = model.staffId;
            vo.orgEmail = model.orgEmail;
            vo.orgAuthEmail = model.orgAuthEmail;
            vo.ver = ConvertVoUtil.convertLong(model.ver);
            vo.title = model.title;
            vo.nick = model.nick;
            vo.nickPinyin = model.nickPinyin;
        }
        return vo;
    }

    public OrgEmployeeBaseObject() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: uid, orgId, five strings, ver, then three
     * strings. Reordering one side alone shifts every later field.
     */
    protected OrgEmployeeBaseObject(Parcel in) {
        uid = in.readLong();
        orgId = in.readLong();
        name = in.readString();
        namePinyin = in.readString();
        staffId = in.readString();
        orgEmail = in.readString();
        orgAuthEmail = in.readString();
        ver = in.readLong();
        title = in.readString();
        nick = in.readString();
        nickPinyin = in.readString();
    }

    /**
     * Framework entry point for unparceling; both methods delegate to the protected Parcel
     * constructor or plain array allocation.
     */
    public static final Creator<OrgEmployeeBaseObject> CREATOR = new Creator<OrgEmployeeBaseObject>() {
        @Override
        public OrgEmployeeBaseObject createFromParcel(Parcel in) {
            return new OrgEmployeeBaseObject(in);
        }

        @Override
        public OrgEmployeeBaseObject[] newArray(int size) {
            return new OrgEmployeeBaseObject[size];
        }
    };

    /**
     * Returns 0 because only longs and strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used. Each field is written with the type and in the position the
     * Parcel constructor reads it back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeLong(orgId);
        dest.writeString(name);
        dest.writeString(namePinyin);
        dest.writeString(staffId);
        dest.writeString(orgEmail);
        dest.writeString(orgAuthEmail);
        dest.writeLong(ver);
        dest.writeString(title);
        dest.writeString(nick);
        dest.writeString(nickPinyin);
    }
}
