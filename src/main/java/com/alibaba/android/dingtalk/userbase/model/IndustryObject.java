/*
 * Converts one industry entry (code, name and media id) from the IDL entry model. The two ways of
 * doing so differ only in how a null model is treated.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.IndustryEntryModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class IndustryObject implements Serializable {
    private static final long serialVersionUID = -4908426337547990999L;

    @Expose
    public String name;

    @Expose
    public int code;

    @Expose
    public String mediaId;

    /**
     * Fills this instance and returns it. A null model leaves the fields untouched, so the result
     * is never null.
     */
    public IndustryObject fromIdlModel(IndustryEntryModel model){
        if (model != null) {
            this.code = ConvertVoUtil.convertInteger(model.code);
            this.name = model.name;
            this.mediaId = model.mediaId;
        }
        return this;
    }

    /**
     * Returns null for a null model, otherwise a new object. The code goes through
     * ConvertVoUtil.convertInteger.
     */
    public static IndustryObject fromIdlModelStrict(IndustryEntryModel model){
        if (model == null) return null;
        IndustryObject industryObject = new IndustryObject();
        industryObject.code = ConvertVoUtil.convertInteger(model.code);
        industryObject.name = model.name;
        industryObject.mediaId = model.mediaId;
        return industryObject;
    }
}
