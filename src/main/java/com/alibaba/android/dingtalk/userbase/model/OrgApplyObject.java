/*
 * Holds one organization join application, filled from an OrgApplyModel and carried between
 * components through a Parcel or Java serialization. fromIDLModel writes into the receiver and
 * returns it, so callers first create an empty object and then populate it. Nested users,
 * department, employees and items are converted by their own classes' converters. writeToParcel
 * and readFromParcel must list the fields in exactly the same order.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.idl.OrgApplyItemModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgApplyModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrgApplyObject implements Parcelable, Serializable {

    private static final long serialVersionUID = -1852438622980066793L;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Maps the integer status codes 0 to 4 to named states; the status field below stores the raw
     * int.
     */
    public enum ApplyStatus {
        UNKNOWN(0),
        APPLIED(1),
        PASSED(2),
        REJECTED(3),
        SHIELD(4);

        public int status;

        ApplyStatus(int status) {
            this.status = status;
        }

        /**
         * Scans all constants in order and returns the first whose code matches; any code outside
         * 0 to 4 falls back to UNKNOWN, so 2 gives PASSED and 9 gives UNKNOWN.
         */
        public static ApplyStatus fromValue(int value) {
            for (ApplyStatus e : values()) {
                if (e.status == value) {
                    return e;
                }
            }
            return UNKNOWN;
        }
    }

    @Expose
    public long id;

    @Expose
    public boolean isRead;

    @Expose
    public UserProfileObject userProfileObject;

    @Expose

    public String orgName;

    @Expose
    public String content;

    @Expose
    public int status;

    @Expose
    public long orgId;

    @Expose
    public OrgDeptObject dept;

    @Expose
    public String remark;

    @Expose
    public OrgEmployeeBaseObject inviterEmployeeModel;

    @Expose
    public OrgEmployeeBaseObject optEmployeeModel;

    @Expose
    public Integer acceptType;

    @Expose
    public Long gmtCreate;

    @Expose
    public List<OrgApplyItemObject> items;

    @Expose
    public String source;

    @Expose
    public String sourceText;

    public static final Creator<OrgApplyObject> CREATOR =
            new Creator<OrgApplyObject>() {
                @Override
                public OrgApplyObject createFromParcel(Parcel source) {
                    return readFromParcel(source);
                }

                @Override
                public OrgApplyObject[] newArray(int size) {
                    return new OrgApplyObject[size];
                }
            };

    /**
     * Rebuilds an object by reading fields in the order writeToParcel writes them; each nested
     * Parcelable is read with its own class's loader.
     */
    private static OrgApplyObject readFromParcel(Parcel source) {
        OrgApplyObject info = new OrgApplyObject();
        info.id = source.readLong();
        // isRead travels as a one-element boolean array, so the reader must allocate exactly one
        // slot to match the written length.
        boolean[] bools = new boolean[1];
        source.readBooleanArray(bools);
        info.isRead = bools[0];
        info.orgName = source.readString();
        info.content = source.readString();
        info.status = source.readInt();
        info.userProfileObject = source.readParcelable(UserProfileObject.class.getClassLoader());
        info.orgId = source.readLong();
        info.dept = source.readParcelable(OrgDeptObject.class.getClassLoader());
        info.remark = source.readString();
        info.inviterEmployeeModel = source.readParcelable(OrgEmployeeBaseObject.class.getClassLoader());
        info.optEmployeeModel = source.readParcelable(OrgEmployeeBaseObject.class.getClassLoader());
        // acceptType and gmtCreate come back as boxed copies of the written primitives, so a null
        // before writing reads back as 0.
        info.acceptType = source.readInt();
        info.gmtCreate = source.readLong();
        // items is always a new list here, filled from the typed list that writeTypedList wrote.
        info.items = new ArrayList<>();
        source.readTypedList(info.items, OrgApplyItemObject.CREATOR);
        info.source = source.readString();
        info.sourceText = source.readString();
        return info;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeBooleanArray(new boolean[]{isRead});
        dest.writeString(orgName);
        dest.writeString(content);
        dest.writeInt(status);
        dest.writeParcelable(userProfileObject, flags);
        dest.writeLong(orgId);
        dest.writeParcelable(dept, flags);
        dest.writeString(remark);
        dest.writeParcelable(inviterEmployeeModel, flags);
        dest.writeParcelable(optEmployeeModel, flags);
        // Nulls in the boxed fields are written as zero because writeInt and writeLong take
        // primitives.
        dest.writeInt(acceptType == null ? 0 : acceptType);
        dest.writeLong(gmtCreate == null ? 0L : gmtCreate);
        dest.writeTypedList(items);
        dest.writeString(source);
        dest.writeString(sourceText);
    }

    /**
     * Fills this instance and returns it; a null model returns null and leaves the receiver
     * untouched.
     */
    public OrgApplyObject fromIDLModel(OrgApplyModel model) {
        if (model == null) {
            return null;
        }
        OrgApplyObject object = this;
        object.id = ConvertVoUtil.convertLong(model.id);
        object.orgName = model.orgName;
        object.userProfileObject = UserProfileObject.fromIDLModel(model.userProfileModel);
        object.content = model.content;
        object.status = ConvertVoUtil.convertInteger(model.status);
        object.isRead = ConvertVoUtil.convertBoolean(model.isRead);
        object.orgId = ConvertVoUtil.convertLong(model.orgId);
        // dept is always a new OrgDeptObject; the result of its fromIDLModel is ignored, so a null
        // model.dept leaves an empty department object rather than null.
        object.dept = new OrgDeptObject();
        object.dept.fromIDLModel(model.dept);
        object.remark = model.remark;
        object.inviterEmployeeModel = OrgEmployeeBaseObject.fromIDLModel(model.inviterEmployeeModel);
        object.optEmployeeModel = OrgEmployeeBaseObject.fromIDLModel(model.optEmployeeModel);
        object.acceptType = ConvertVoUtil.convertInteger(model.acceptType);
        object.gmtCreate = model.gmtCreate;
        // Items are rebuilt into a fresh list that skips null entries, so items is non-null even
        // when model.items is null; for example [x, null, y] yields two items.
        List<OrgApplyItemObject> itemList = new ArrayList<>();
        if (model.items != null) {
            for (OrgApplyItemModel itemModel : model.items) {
                if (itemModel == null) {
                    continue;
                }
                OrgApplyItemObject orgApplyItemObject = OrgApplyItemObject.fromIDLModel(itemModel);
                itemList.add(orgApplyItemObject);
            }
        }
        object.items = itemList;
        object.source = model.source;
        object.sourceText = model.sourceText;
        return object;
    }
}
