/*
 * Represents an organization form with its items and carries it through Java serialization,
 * Android Parcel and conversion to and from OrgFormModel. Item conversion is delegated to
 * OrgFormItemObject's list helpers, and parceling relies on its CREATOR. The Parcel constructor
 * and writeToParcel must keep the same field order.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class OrgFormObject implements Parcelable, Serializable {
    private static final long serialVersionUID = -6872699453845207682L;

    @Expose
    public long orgId;
    @Expose
    public String formId;
    @Expose
    public String formName;
    @Expose
    public List<OrgFormItemObject> items;

    public OrgFormObject() {
    }

    /**
     * Reads long, two strings, then the typed item list, matching writeToParcel; the item list is
     * rebuilt through OrgFormItemObject.CREATOR.
     */
    protected OrgFormObject(Parcel in) {
        orgId = in.readLong();
        formId = in.readString();
        formName = in.readString();
        items = in.createTypedArrayList(OrgFormItemObject.CREATOR);
    }

    public static final Creator<OrgFormObject> CREATOR = new Creator<OrgFormObject>() {
        @Override
        public OrgFormObject createFromParcel(Parcel in) {
            return new OrgFormObject(in);
        }

        @Override
        public OrgFormObject[] newArray(int size) {
            return new OrgFormObject[size];
        }
    };

    public static OrgFormObject fromIDLModel(OrgFormModel model) {
        if (null == model) {
            return null;
        }
        OrgFormObject object = new OrgFormObject();
        object.orgId = ConvertVoUtil.convertLong(model.orgId);
        object.formId = model.formId;
        object.formName = model.formName;
        // A null items list stays null rather than becoming empty, because the list helper returns
        // null for null.
        object.items = OrgFormItemObject.fromIDLModelList(model.items);
        return object;
    }

    public static OrgFormModel toIDLModel(OrgFormObject object) {
        if (null == object) {
            return null;
        }
        OrgFormModel model = new OrgFormModel();
        // The primitive orgId is autoboxed, so the model always gets a non-null value from this
        // path.
        model.orgId = object.orgId;
        model.formId = object.formId;
        model.formName = object.formName;
        model.items = OrgFormItemObject.toIDLModelList(object.items);
        return model;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(orgId);
        dest.writeString(formId);
        dest.writeString(formName);
        // Writes the item list in the typed-list format that the Parcel constructor reads back
        // with createTypedArrayList.
        dest.writeTypedList(items);
    }
}
