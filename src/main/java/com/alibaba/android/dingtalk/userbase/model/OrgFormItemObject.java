/*
 * Describes one field of an organization form and carries it three ways: Java serialization,
 * Android Parcel, and conversion to and from OrgFormItemModel. The Parcel constructor and
 * writeToParcel must handle the five fields in the same order. The list helpers convert whole item
 * lists for OrgFormObject.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrgFormItemObject implements Parcelable, Serializable {
    private static final long serialVersionUID = -5814983428786133915L;
    /**
     * Two named values for the type field, which itself stays a plain int and is not checked
     * against them.
     */
    public static final int TYPE_PLAIN_TEXT = 0;
    public static final int TYPE_IMAGE_GROUP = 1;

    @Expose
    public int type;
    @Expose
    public boolean required;
    @Expose
    public boolean i18n;
    @Expose
    public String fieldKey;
    @Expose
    public String fieldName;

    public OrgFormItemObject() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side
     * misaligns every later field.
     */
    protected OrgFormItemObject(Parcel in) {
        type = in.readInt();
        // Booleans travel as one byte each, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        required = in.readByte() != 0;
        i18n = in.readByte() != 0;
        fieldKey = in.readString();
        fieldName = in.readString();
    }

    public static final Creator<OrgFormItemObject> CREATOR = new Creator<OrgFormItemObject>() {
        @Override
        public OrgFormItemObject createFromParcel(Parcel in) {
            return new OrgFormItemObject(in);
        }

        @Override
        public OrgFormItemObject[] newArray(int size) {
            return new OrgFormItemObject[size];
        }
    };

    public static OrgFormItemObject fromIDLModel(OrgFormItemModel model) {
        if (null == model) {
            return null;
        }
        OrgFormItemObject object = new OrgFormItemObject();
        // The model's boxed fields pass through ConvertVoUtil to fill the primitive fields here.
        object.type = ConvertVoUtil.convertInteger(model.type);
        object.required = ConvertVoUtil.convertBoolean(model.required);
        object.i18n = ConvertVoUtil.convertBoolean(model.i18n);
        object.fieldKey = model.fieldKey;
        object.fieldName = model.fieldName;
        return object;
    }

    public static OrgFormItemModel toIDLModel(OrgFormItemObject object) {
        if (null == object) {
            return null;
        }
        OrgFormItemModel model = new OrgFormItemModel();
        // Primitive fields are autoboxed into the model's wrapper types, so the model never
        // receives null for type, required or i18n from this path.
        model.type = object.type;
        model.required = object.required;
        model.i18n = object.i18n;
        model.fieldKey = object.fieldKey;
        model.fieldName = object.fieldName;
        return model;
    }

    /**
     * A null list returns null rather than an empty list; a null element becomes a null entry, so
     * positions match the input one for one.
     */
    public static List<OrgFormItemObject> fromIDLModelList(List<OrgFormItemModel> models) {
        if (null == models) {
            return null;
        } else {
            List<OrgFormItemObject> objects = new ArrayList<>();
            for (OrgFormItemModel model : models) {
                objects.add(fromIDLModel(model));
            }
            return objects;
        }
    }

    /**
     * Same null rules as fromIDLModelList: a null list gives null and null elements stay null at
     * their positions.
     */
    public static List<OrgFormItemModel> toIDLModelList(List<OrgFormItemObject> objects) {
        if (null == objects) {
            return null;
        } else {
            List<OrgFormItemModel> models = new ArrayList<>();
            for (OrgFormItemObject object : objects) {
                models.add(toIDLModel(object));
            }
            return models;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Parcel constructor: int, two bytes, then two strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeByte((byte) (required ? 1 : 0));
        dest.writeByte((byte) (i18n ? 1 : 0));
        dest.writeString(fieldKey);
        dest.writeString(fieldName);
    }
}
