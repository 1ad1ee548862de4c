/*
 * Builds an industry category from the IDL category model: its name, media id, color and list of
 * industries, with each sub-entry converted into an IndustryObject.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.IndustryCategoryModel;
import com.alibaba.android.dingtalk.userbase.idl.IndustryEntryModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IndustryCategoryObject implements Serializable {
    private static final long serialVersionUID = -4908426337547990999L;

    @Expose
    public String name;

    @Expose
    public List<IndustryObject> subList;

    @Expose
    public String mediaId;

    @Expose
    public String color;

    /**
     * Fills this instance in place and returns it, so calls can chain. A null model leaves the
     * object unchanged. subList is replaced only when the model's list has entries. Each entry,
     * even a null one, becomes an IndustryObject through the instance fromIdlModel, which never
     * returns null.
     */
    public IndustryCategoryObject fromIdlModel(IndustryCategoryModel model){
        if (model != null) {
            this.name = model.name;
            if (model.subList != null && model.subList.size() > 0) {
                this.subList = new ArrayList<IndustryObject>();
                for (IndustryEntryModel industryEntryModel : model.subList) {
                    IndustryObject industryObject = new IndustryObject();
                    subList.add(industryObject.fromIdlModel(industryEntryModel));
                }
            }
            this.mediaId = model.mediaId;
            this.color = model.color;
        }
        return this;
    }
}
