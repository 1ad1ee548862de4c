/*
 * Carries four string settings for SIM verification setup and converts them to and from
 * SimVerifyInitModel, one by one or as lists. It also passes them between Android components as a
 * Parcelable. The single-item converters return null for null input, and the list converters map
 * each element through them in order.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.idl.SimVerifyInitModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SimVerifyInitObject implements Parcelable, Serializable {
    private static final long serialVersionUID = 3876823279822499498L;

    @Expose public String vendorKey;
    @Expose public String vendorAccessId;
    @Expose public String vendorAccessSecret;
    @Expose public String keyParam;

    public SimVerifyInitObject() {
    }

    /**
     * Writes the four strings in the same order the Parcel constructor reads them; reordering
     * either side shifts every value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vendorKey);
        dest.writeString(this.vendorAccessId);
        dest.writeString(this.vendorAccessSecret);
        dest.writeString(this.keyParam);
    }

    protected SimVerifyInitObject(Parcel in) {
        this.vendorKey = in.readString();
        this.vendorAccessId = in.readString();
        this.vendorAccessSecret = in.readString();
        this.keyParam = in.readString();
    }

    public static final Creator<SimVerifyInitObject> CREATOR = new Creator<SimVerifyInitObject>() {
        @Override
        public SimVerifyInitObject createFromParcel(Parcel source) {
            return new SimVerifyInitObject(source);
        }

        @Override
        public SimVerifyInitObject[] newArray(int size) {
            return new SimVerifyInitObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A plain field-by-field copy in which the same string instances are shared.
     */
    public static SimVerifyInitObject fromIDLModel(SimVerifyInitModel model) {
        if(model == null)
            return null;

        SimVerifyInitObject object = new SimVerifyInitObject();

        object.vendorKey = model.vendorKey;
        object.vendorAccessId = model.vendorAccessId;
        object.vendorAccessSecret = model.vendorAccessSecret;
        object.keyParam = model.keyParam;

        return object;
    }

    public static SimVerifyInitModel toIDLModel(SimVerifyInitObject object) {
        if(object == null)
            return null;

        SimVerifyInitModel model = new SimVerifyInitModel();

        model.vendorKey = object.vendorKey;
        model.vendorAccessId = object.vendorAccessId;
        model.vendorAccessSecret = object.vendorAccessSecret;
        model.keyParam = object.keyParam;

        return model;
    }

    /**
     * Returns null for a null list and otherwise a new list of the same size and order. A null
     * element becomes a null entry because fromIDLModel returns null for it.
     */
    public static List<SimVerifyInitObject> fromIDLModelList(List<SimVerifyInitModel> modelList) {
        if (modelList == null) {
            return null;
        }

        List<SimVerifyInitObject> objectList = new ArrayList<SimVerifyInitObject>();
        for (SimVerifyInitModel model : modelList) {
            objectList.add(fromIDLModel(model));
        }
        return objectList;
    }

    /**
     * Mirror of fromIDLModelList, with the same null handling for the list and its elements.
     */
    public static List<SimVerifyInitModel> toIDLModelList(List<SimVerifyInitObject> objectList) {
        if (objectList == null) {
            return null;
        }

        List<SimVerifyInitModel> modelList = new ArrayList<SimVerifyInitModel>();
        for (SimVerifyInitObject object : objectList) {
            modelList.add(toIDLModel(object));
        }
        return modelList;
    }
}
