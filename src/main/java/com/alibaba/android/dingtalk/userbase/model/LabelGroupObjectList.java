/*
 * Wraps a list of label groups plus the canManage flag and converts it to and from its IDL list
 * model. Each group is converted by LabelGroupObject. Null groups are dropped in both directions.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.LabelGroupListModel;
import com.alibaba.android.dingtalk.userbase.idl.LabelGroupModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LabelGroupObjectList implements Serializable{
    private static final long serialVersionUID = 2998676467349014726L;

    @Expose
    public List<LabelGroupObject> labelGroups;
    @Expose
    public boolean canManage;

    /**
     * Returns null for a null model. labelGroups is always a non-null list, empty when the model's
     * list is null. Null entries are skipped, so three model groups with one null yield two
     * objects.
     */
    public static LabelGroupObjectList fromIDLModel(LabelGroupListModel model) {
        if (model == null) {
            return null;
        }
        LabelGroupObjectList labelGroupObjectList = new LabelGroupObjectList();
        labelGroupObjectList.labelGroups = new ArrayList<LabelGroupObject>();
        if (model.labelGroups != null) {
            for(LabelGroupModel labelGroupModel : model.labelGroups) {
                if (labelGroupModel != null) {
                    labelGroupObjectList.labelGroups.add(LabelGroupObject.fromIDLModel(labelGroupModel));
                }
            }
        }
        labelGroupObjectList.canManage = ConvertVoUtil.convertBoolean(model.canManage);
        return labelGroupObjectList;
    }

    /**
     * Always returns a new model whose labelGroups list is non-null, even when this object's list
     * is null. Null groups are skipped rather than written.
     */
    public LabelGroupListModel toIDLModel() {
        LabelGroupListModel labelGroupListModel = new LabelGroupListModel();
        labelGroupListModel.labelGroups = new ArrayList<LabelGroupModel>();
        if (labelGroups != null) {
            for(LabelGroupObject labelGroupObject : labelGroups) {
                if (labelGroupObject != null) {
                    labelGroupListModel.labelGroups.add(LabelGroupObject.toIDLModel(labelGroupObject));
                }
            }
        }
        labelGroupListModel.canManage = this.canManage;
        return labelGroupListModel;
    }
}
