/*
 * Carries one name/value pair and copies it field for field to and from OrgExtPropertyModel, with
 * null mapping to null in both directions.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgExtPropertyModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrgExtPropertyObject implements Serializable {
    private static final long serialVersionUID = -7971840351007403900L;

    @Expose
    public String itemName;
    @Expose
    public String itemValue;

    /**
     * Static, unlike the instance-style converters in OrgEmployeeObject, so a fresh object is
     * always returned for a non-null model.
     */
    public static OrgExtPropertyObject fromIDLModel(OrgExtPropertyModel model) {
        if (null == model) {
            return null;
        }

        OrgExtPropertyObject object = new OrgExtPropertyObject();
        object.itemName = model.itemName;
        object.itemValue = model.itemValue;
        return object;
    }

    public static OrgExtPropertyModel toIDLModel(OrgExtPropertyObject object) {
        if (null == object) {
            return null;
        }

        OrgExtPropertyModel model = new OrgExtPropertyModel();
        model.itemName = object.itemName;
        model.itemValue = object.itemValue;
        return model;
    }
}
