/*
 * Holds one department of an organization, converted from and to OrgDeptModel and passed between
 * components by Parcel or Java serialization. fromIDLModel fills the receiver in place, while
 * toIDLModel and toSimpleIDLModel build new models from it. The Parcel form carries only the ids,
 * name, counts, type and masterDeptNodeList, and handles the case where that list contains the
 * object itself.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.idl.OrgDeptModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class OrgDeptObject implements Parcelable, Serializable {
    public static final int NORMAL_DEPT = 0;
    public static final int CUSTOMER_DEPT = 1;

    private static final long serialVersionUID = -1852438656980066793L;
    @Expose
    public long orgId;
    @Expose
    public long deptId;
    @Expose
    public String deptName;
    @Expose
    public int memberCount;
    @Expose
    public int mDeptType;
    @Expose
    public OrgDeptSettingObject deptSetting;
    @Expose
    public String ext;
    @Expose
    public String deptPathName;
    @Expose
    public boolean unionNode;
    @Expose
    public boolean unionRootNode;
    @Expose
    public boolean isDelete;
    @Expose
    public String vOrgNo;


    /**
     * 部门负责人的员工 ID
     */
    @Expose
    public String vOrgDeptManagerStaffId;

    /**
     * 部门简写
     */
    @Expose
    public String shortDept;

    @Expose
    public ArrayList<OrgDeptObject> masterDeptNodeList;


    /**
     * masterDeptNodeList starts empty rather than null, though writeToParcel still accepts a null
     * list because the field is public.
     */
    public OrgDeptObject() {
        this.masterDeptNodeList = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // orgId and deptId go as one two-element long array, and the reading constructor must
        // allocate exactly two slots to match.
        dest.writeLongArray(new long[]{orgId, deptId});
        dest.writeString(deptName);
        // A list that contains this object cannot be written as is, since writing each element
        // would write this object again without end. Its position is recorded instead, with -1
        // meaning absent or a null list. indexOf uses equals, which this class inherits from
        // Object, so it matches by identity.
        int indexOfSelfInArray = -1;
        if (masterDeptNodeList != null) {
            indexOfSelfInArray = masterDeptNodeList.indexOf(this);
        }
        dest.writeIntArray(new int[]{memberCount, mDeptType, indexOfSelfInArray});
        // The copy leaves the caller's list unchanged while writing it without this object; for
        // example [A, this, B] is written as [A, B] with index 1.
        if (indexOfSelfInArray >= 0) {
            ArrayList<OrgDeptObject> masterDeptNodeListTmp = new ArrayList<>(masterDeptNodeList);
            masterDeptNodeListTmp.remove(this);
            dest.writeTypedList(masterDeptNodeListTmp);
        } else {
            dest.writeTypedList(masterDeptNodeList);
        }
    }

    public OrgDeptObject(Parcel in) {
        long[] ids = new long[2];
        in.readLongArray(ids);
        orgId = ids[0];
        deptId = ids[1];

        deptName = in.readString();

        // The three ints are memberCount, mDeptType and the saved self index, in the order
        // writeToParcel packed them.
        int[] ints = new int[3];
        in.readIntArray(ints);
        memberCount = ints[0];
        mDeptType = ints[1];

        int indexOfSelfInArray = ints[2];

        masterDeptNodeList = new ArrayList<>();
        in.readTypedList(masterDeptNodeList, OrgDeptObject.CREATOR);
        // Reinserts this object at its saved index, so [A, B] read with index 1 becomes [A, this,
        // B] again, matching the written list.
        if (indexOfSelfInArray >= 0) {
            masterDeptNodeList.add(indexOfSelfInArray, this);
        }
    }

    public static final Creator<OrgDeptObject> CREATOR =
            new Creator<OrgDeptObject>() {
                @Override
                public OrgDeptObject createFromParcel(Parcel in) {
                    return new OrgDeptObject(in);
                }

                @Override
                public OrgDeptObject[] newArray(int size) {
                    return new OrgDeptObject[size];
                }
            };

    /**
     * Fills this instance and returns it; a null model returns null without touching any field.
     * shortDept and masterDeptNodeList are not set here.
     */
    public OrgDeptObject fromIDLModel(OrgDeptModel model) {
        if (model == null) {
            return null;
        }
        OrgDeptObject object = this;
        object.deptId = ConvertVoUtil.convertLong(model.deptId);
        object.orgId = ConvertVoUtil.convertLong(model.orgId);
        object.deptName = model.deptName;
        object.memberCount = ConvertVoUtil.convertInteger(model.memberCount);
        object.mDeptType = ConvertVoUtil.convertInteger(model.deptType);
        object.deptSetting = OrgDeptSettingObject.fromIDLModel(model.deptSetting);
        object.ext = model.ext;
        object.deptPathName = model.deptPathName;
        object.unionNode = ConvertVoUtil.convertBoolean(model.unionNode);
        object.unionRootNode = ConvertVoUtil.convertBoolean(model.unionRootNode);
        object.isDelete = ConvertVoUtil.convertBoolean(model.isDelete);
        object.vOrgNo = model.vOrgNo;
        object.vOrgDeptManagerStaffId = model.vOrgDeptManagerStaffId;
        return object;
    }

    public OrgDeptModel toIDLModel() {
        OrgDeptModel model = new OrgDeptModel();
        model.deptId = this.deptId;
        model.orgId = this.orgId;
        model.deptName = this.deptName;
        model.memberCount = this.memberCount;
        model.deptType = this.mDeptType;
        model.deptSetting = OrgDeptSettingObject.toIDLModel(this.deptSetting);
        model.ext = this.ext;
        model.deptPathName = this.deptPathName;
        model.unionNode = this.unionNode;
        model.unionRootNode = this.unionRootNode;
        model.isDelete = this.isDelete;
        model.vOrgNo = this.vOrgNo;
        model.vOrgDeptManagerStaffId = this.vOrgDeptManagerStaffId;
        return model;
    }

    /**
     * Only deptId, orgId and memberCount are copied; every other field stays as a new OrgDeptModel
     * has it.
     */
    public OrgDeptModel toSimpleIDLModel() {
        OrgDeptModel model = new OrgDeptModel();
        model.deptId = this.deptId;
        model.orgId = this.orgId;
        model.memberCount = this.memberCount;
        return model;
    }
}
