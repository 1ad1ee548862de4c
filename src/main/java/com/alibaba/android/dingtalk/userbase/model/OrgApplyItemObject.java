/*
 * Represents one item of an organization application as a type code plus a JSON body string,
 * convertible to and from the IDL model and transferable by Parcel or Java serialization. The
 * static converters pass null through, and the list converters map element by element through the
 * single-item ones.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.idl.OrgApplyItemModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrgApplyItemObject implements Parcelable, Serializable {

    private static final long serialVersionUID = -7729745329721438496L;

    public static final int TYPE_PLAIN_TEXT = 0;

    public static final int TYPE_IMAGE_GROUP = 1;

    public static final String PLAIN_TEXT_KEY_KEY = "key";

    public static final String PLAIN_TEXT_BODY_KEY = "value";

    @Expose
    public int type;

    @Expose
    public String bodyJson;

    public OrgApplyItemObject() {
    }

    /**
     * Reads type then bodyJson, the same order writeToParcel writes them; changing one order
     * without the other corrupts the read.
     */
    protected OrgApplyItemObject(Parcel in) {
        type = in.readInt();
        bodyJson = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(bodyJson);
    }

    public static final Creator<OrgApplyItemObject> CREATOR =
        new Creator<OrgApplyItemObject>() {
            @Override
            public OrgApplyItemObject createFromParcel(Parcel in) {
                return new OrgApplyItemObject(in);
            }

            @Override
            public OrgApplyItemObject[] newArray(int size) {
                return new OrgApplyItemObject[size];
            }
        };


    public static OrgApplyItemObject fromIDLModel(OrgApplyItemModel model) {
        if (model == null) {
            return null;
        }
        OrgApplyItemObject object = new OrgApplyItemObject();
        // type goes through ConvertVoUtil.convertInteger, while the body string is shared with the
        // model, not copied.
        object.type = ConvertVoUtil.convertInteger(model.type);
        object.bodyJson = model.body;
        return object;
    }

    /**
     * Returns a new model on each call, with bodyJson shared between the two.
     */
    public static OrgApplyItemModel toIDLModel(OrgApplyItemObject object) {
        if (object == null) {
            return null;
        }
        OrgApplyItemModel model = new OrgApplyItemModel();
        model.type = object.type;
        model.body = object.bodyJson;
        return model;
    }

    /**
     * Null elements are not skipped: fromIDLModel returns null for them and that null is added, so
     * the output keeps the input's size and order; for example [a, null] becomes [a', null].
     */
    public static List<OrgApplyItemObject> fromIDLModelList(List<OrgApplyItemModel> list) {
        if (list == null) {
            return null;
        }
        List<OrgApplyItemObject> authOrgList = new ArrayList<>();
        for (OrgApplyItemModel model : list) {
            OrgApplyItemObject object = fromIDLModel(model);
            authOrgList.add(object);
        }
        return authOrgList;
    }

    /**
     * Same element-by-element mapping in the other direction; a null object becomes a null entry
     * in the model list.
     */
    public static List<OrgApplyItemModel> toIDLModelList(List<OrgApplyItemObject> list) {
        if (list == null) {
            return null;
        }
        List<OrgApplyItemModel> authOrgList = new ArrayList<>();
        for (OrgApplyItemObject object : list) {
            OrgApplyItemModel model = toIDLModel(object);
            authOrgList.add(model);
        }
        return authOrgList;
    }
}
