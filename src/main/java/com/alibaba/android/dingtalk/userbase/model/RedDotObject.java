/*
 * Holds a red dot badge's type, message, version and link, copied from a RedDotModel.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.RedDotModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class RedDotObject implements Serializable {
    /**
     * Values to compare against type. They are int constants while the type field is a long, so
     * comparisons widen the constant.
     */
    public static final int TYPE_COMMON = 1;
    public static final int TYPE_NEW = 2;
    public static final int TYPE_TEXT = 3;

    private static final long serialVersionUID = -4494231490934452776L;
    @Expose public long type;
    @Expose public String message;
    @Expose public long version;
    @Expose public String url;

    /**
     * Never returns null: for a null model it returns an object with type and version 0 and null
     * strings.
     */
    public static RedDotObject fromIDLModel(RedDotModel model) {
        RedDotObject object = new RedDotObject();
        if (model != null) {
            object.type = ConvertVoUtil.convertLong(model.type);
            object.message = model.message;
            object.version = ConvertVoUtil.convertLong(model.version);
            object.url = model.url;
        }
        return object;
    }
}
