/*
 * Converts a label group (id, name, color and its labels) between the IDL model and this object in
 * both directions. Each label is handled by the static converters of LabelObject. Both directions
 * are static and return null for null input.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.LabelGroupModel;
import com.alibaba.android.dingtalk.userbase.idl.LabelModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LabelGroupObject implements Serializable {
    private static final long serialVersionUID = 2998676467349014726L;

    @Expose
    public long id;

    @Expose
    public String name;

    @Expose
    public int color;

    @Expose
    public List<LabelObject> labels;

    /**
     * labels stays null when the model's list is null, and an empty model list gives an empty
     * list. A null label model becomes a null entry, because LabelObject.fromIDLModel returns null
     * for it. Order is kept.
     */
    public static LabelGroupObject fromIDLModel(LabelGroupModel model) {
        if (model == null) {
            return null;
        }
        LabelGroupObject labelGroupObject = new LabelGroupObject();
        labelGroupObject.id = ConvertVoUtil.convertLong(model.id);
        labelGroupObject.name = model.name;
        labelGroupObject.color = ConvertVoUtil.convertInteger(model.color);
        if (model.labels != null) {
            labelGroupObject.labels = new ArrayList<LabelObject>();
            for(LabelModel labelModel : model.labels) {
               labelGroupObject.labels.add(LabelObject.fromIDLModel(labelModel));
            }
        }
        return labelGroupObject;
    }

    /**
     * Mirrors fromIDLModel. A null labels list stays null on the model, and a null LabelObject
     * entry is written as a null LabelModel entry.
     */
    public static LabelGroupModel toIDLModel(LabelGroupObject obj) {
        if (obj == null) {
            return null;
        }
        LabelGroupModel labelGroupModel = new LabelGroupModel();
        labelGroupModel.id = obj.id;
        labelGroupModel.name = obj.name;
        labelGroupModel.color = obj.color;
        if (obj.labels != null) {
            labelGroupModel.labels = new ArrayList<LabelModel>();
            for(LabelObject labelObject : obj.labels) {
                labelGroupModel.labels.add(LabelObject.toIDLModel(labelObject));
            }
        }
        return labelGroupModel;
    }
}
