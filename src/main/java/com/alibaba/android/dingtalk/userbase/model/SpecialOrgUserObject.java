/*
 * Holds a user id and a group-org flow flag, converting them from and to SpecialOrgUserModel.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.SpecialOrgUserModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SpecialOrgUserObject implements Serializable {

    @Expose public long uid;
    @Expose public boolean groupOrgFlow;

    /**
     * Returns null for a null model; otherwise reads both boxed values through ConvertVoUtil into
     * the primitive fields.
     */
    public static SpecialOrgUserObject fromIdl(SpecialOrgUserModel idlModel) {
        if (idlModel == null) {
            return null;
        }
        SpecialOrgUserObject object = new SpecialOrgUserObject();
        object.uid = ConvertVoUtil.convertLong(idlModel.uid);
        object.groupOrgFlow = ConvertVoUtil.convertBoolean(idlModel.groupOrgFlow);
        return object;
    }

    /**
     * Unlike fromIdl this is an instance method, so it needs a non-null object to be called on.
     */
    public SpecialOrgUserModel toIdl() {
        SpecialOrgUserModel model = new SpecialOrgUserModel();
        model.uid = uid;
        model.groupOrgFlow = groupOrgFlow;
        return model;
    }
}
