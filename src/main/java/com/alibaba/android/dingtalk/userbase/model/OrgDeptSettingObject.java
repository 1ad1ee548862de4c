/*
 * Converts a department's four group-related flags between the IDL transport model and this view
 * object, and carries them through Android Parcels and Java serialization. fromIDLModel and
 * toIDLModel each map null to null and otherwise copy the same four fields one to one.
 * writeToParcel packs the flags into a single boolean array, and the Parcel constructor unpacks
 * that array by position.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.idl.OrgDeptSetting;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 钉钉部门设置
 *
 */
public class OrgDeptSettingObject implements Parcelable, Serializable {

    /**
     * Fixed serialization id; data serialized under a different id fails to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = -1852439656980777793L;

    /**
     * @fieldDescription 是否已创建群， true:已创建， false：未创建
     */
    @Expose
    public boolean groupCreated;

    /**
     * @fieldDescription 当用户进群发言时是否自动加入对应的职位群中
     */
    @Expose
    public boolean autoAddInGroup;

    /**
     * @fieldDescription 是否将含子部门的员工自动添加到群中
     */
    @Expose
    public boolean includeSubDeptInGroup;

    /**
     * @fieldDescription 部门是否为CCP部门
     */
    @Expose
    public boolean isCcpParentDept;

    /**
     * Returns null for a null model. Otherwise it returns a new object whose primitive flags come
     * from the model's values through ConvertVoUtil.convertBoolean.
     */
    public static OrgDeptSettingObject fromIDLModel(OrgDeptSetting model) {
        OrgDeptSettingObject vo = null;
        if (model != null) {
            vo = new OrgDeptSettingObject();
            vo.groupCreated = ConvertVoUtil.convertBoolean(model.groupCreated);
            vo.autoAddInGroup = ConvertVoUtil.convertBoolean(model.autoAddInGroup);
            vo.includeSubDeptInGroup = ConvertVoUtil.convertBoolean(model.includeSubDeptInGroup);
            vo.isCcpParentDept = ConvertVoUtil.convertBoolean(model.isCcpParentDept);
        }
        return vo;
    }

    /**
     * Inverse of fromIDLModel. A null object gives a null model, and each primitive flag is
     * assigned to the model field as it is.
     */
    public static OrgDeptSetting toIDLModel(OrgDeptSettingObject vo) {
        OrgDeptSetting model = null;
        if (vo != null) {
            model = new OrgDeptSetting();
            model.groupCreated = vo.groupCreated;
            model.autoAddInGroup = vo.autoAddInGroup;
            model.includeSubDeptInGroup = vo.includeSubDeptInGroup;
            model.isCcpParentDept = vo.isCcpParentDept;

        }
        return model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The array order is groupCreated, autoAddInGroup, includeSubDeptInGroup, isCcpParentDept.
        // The Parcel constructor reads indexes 0 to 3 in that order, so adding a flag means
        // extending both sides together.
        dest.writeBooleanArray(new boolean[]{
                this.groupCreated, this.autoAddInGroup, this.includeSubDeptInGroup,
                this.isCcpParentDept});
    }

    public OrgDeptSettingObject() {

    }

    public OrgDeptSettingObject(Parcel in) {
        // Size four must equal the written array length. Index 0, 1, 2 and 3 follow the order
        // writeToParcel uses.
        boolean[] flags = new boolean[4];
        in.readBooleanArray(flags);
        this.groupCreated = flags[0];
        this.autoAddInGroup = flags[1];
        this.includeSubDeptInGroup = flags[2];
        this.isCcpParentDept = flags[3];
    }

    /**
     * The Android framework uses this to rebuild instances from a Parcel; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Creator<OrgDeptSettingObject> CREATOR = new Creator() {

        @Override
        public final Object createFromParcel(Parcel source) {
            return new OrgDeptSettingObject(source);
        }

        @Override
        public final Object[] newArray(int size) {
            return new OrgDeptSettingObject[size];
        }
    };

}
