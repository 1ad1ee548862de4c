/*
 * Mirrors the time, orgId and count fields of an OrgAuthChangeModel in a Serializable object, with
 * static converters in both directions.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgAuthChangeModel;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrgAuthChangeObject implements Serializable {

    private static final long serialVersionUID = -3973175583048889833L;

    @Expose
    public long time;

    @Expose
    public long orgId;

    @Expose
    public int count;

    /**
     * Both converters copy the three fields one to one and dereference their argument without a
     * null check, so callers must pass a non-null value.
     */
    public static OrgAuthChangeObject fromIdl(OrgAuthChangeModel model) {
        OrgAuthChangeObject object = new OrgAuthChangeObject();
        object.time = model.time;
        object.orgId = model.orgId;
        object.count = model.count;
        return object;
    }

    public static OrgAuthChangeModel toIdl(OrgAuthChangeObject obj) {
        OrgAuthChangeModel model = new OrgAuthChangeModel();
        model.time = obj.time;
        model.orgId = obj.orgId;
        model.count = obj.count;
        return model;
    }

}
