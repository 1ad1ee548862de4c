/*
 * Carries a promotion's open flag, title, description and link, copied from a PromotionModel.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.PromotionModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PromotionObject implements Serializable {
    private static final long serialVersionUID = -4494231490934452776L;
    @Expose public boolean isOpen;
    @Expose public String title;
    @Expose public String desc;
    @Expose public String url;

    /**
     * Never returns null: for a null model it returns an object with isOpen false and all strings
     * null.
     */
    public static PromotionObject fromIDLModel(PromotionModel model) {
        PromotionObject object = new PromotionObject();
        if (model != null) {
            object.isOpen = ConvertVoUtil.convertBoolean(model.isOpen);
            object.title = model.title;
            object.desc = model.desc;
            object.url = model.url;
        }
        return object;
    }
}
