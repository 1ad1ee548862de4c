/*
 * Represents a single label (id, name and color). It travels as an IDL model through the static
 * converters, and inside an Android Parcel through the Parcel constructor and writeToParcel.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.idl.LabelModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class LabelObject implements Parcelable, Serializable {

    private static final long serialVersionUID = 2998676467368014726L;

    @Expose
    public long id;

    @Expose
    public String name;

    @Expose
    public int color;

    public LabelObject() {}

    /**
     * Returns null for a null model. id and color pass through ConvertVoUtil.
     */
    public static LabelObject fromIDLModel(LabelModel model) {
        if (model == null) {
            return null;
        }
        LabelObject labelObject = new LabelObject();
        labelObject.id = ConvertVoUtil.convertLong(model.id);
        labelObject.name = model.name;
        labelObject.color = ConvertVoUtil.convertInteger(model.color);
        return labelObject;
    }

    /**
     * Static so that a null label can be passed in, in which case it returns null.
     */
    public static LabelModel toIDLModel(LabelObject obj) {
        if (obj == null) {
            return null;
        }
        LabelModel labelModel = new LabelModel();
        labelModel.id = obj.id;
        labelModel.name = obj.name;
        labelModel.color = obj.color;
        return labelModel;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: long, then String, then int.
     * Changing one side without the other corrupts every label read back.
     */
    protected LabelObject(Parcel in) {
        id = in.readLong();
        name = in.readString();
        color = in.readInt();
    }

    /**
     * Used by Android to recreate labels and arrays of labels from a Parcel.
     */
    public static final Creator<LabelObject> CREATOR = new Creator<LabelObject>() {
        @Override
        public LabelObject createFromParcel(Parcel in) {
            return new LabelObject(in);
        }

        @Override
        public LabelObject[] newArray(int size) {
            return new LabelObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here defines the parcel layout that the Parcel constructor reads back. flags
     * is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(color);
    }
}
