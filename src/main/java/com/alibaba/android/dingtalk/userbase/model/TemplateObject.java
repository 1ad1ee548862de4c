/*
 * Holds a template's icon media id and its department list, converting both ways with
 * TemplateModel. The department list goes through OrgDeptNodeObject's list converters, so element
 * handling lives there.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.TemplateModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class TemplateObject implements Serializable {
    private static final long serialVersionUID = -6494431461704782531L;

    @Expose public String                iconMediaId;
    @Expose public List<OrgDeptNodeObject> depts;

    /**
     * Returns null for a null model; otherwise copies the icon id as is and rebuilds depts through
     * OrgDeptNodeObject.fromIDLModelList.
     */
    public static TemplateObject fromIDLModel(TemplateModel model) {
        if (model == null) {
            return null;
        }
        TemplateObject templateObject=new TemplateObject();
        templateObject.iconMediaId=model.iconMediaId;
        templateObject.depts=OrgDeptNodeObject.fromIDLModelList(model.depts);
        return templateObject;
    }

    /**
     * Returns null for null input like fromIDLModel, with depts going through
     * OrgDeptNodeObject.toIDLModelList.
     */
    public static TemplateModel toIDLModel(TemplateObject object){
        if(object==null){
            return null;
        }
        TemplateModel templateModel=new TemplateModel();
        templateModel.iconMediaId=object.iconMediaId;
        templateModel.depts=OrgDeptNodeObject.toIDLModelList(object.depts);
        return templateModel;
    }
}
