/*
 * Converts one page of organization applications from its IDL form, together with the paging
 * cursor and has-more flag.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgApplyModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgApplyModelList;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrgApplyObjectList implements Serializable {
    private static final long serialVersionUID = -6766990296913079117L;

    @Expose
    public List<OrgApplyObject> values;

    @Expose
    public long nextCursor;

    @Expose
    public boolean hasMore;

    /**
     * model must be non-null, since model.values is read without a check. Each element gets a
     * fresh OrgApplyObject; a null element makes fromIDLModel return null, which is added as is,
     * so values can hold nulls but is itself never null.
     */
    public static OrgApplyObjectList fromIdl(OrgApplyModelList model) {
        OrgApplyObjectList listObject = new OrgApplyObjectList();

        List<OrgApplyObject> objectValues = new ArrayList<>();
        if (model.values != null) {
            for (OrgApplyModel applyModel : model.values) {
                OrgApplyObject applyObject = new OrgApplyObject();
                objectValues.add(applyObject.fromIDLModel(applyModel));
            }
        }
        listObject.values = objectValues;
        listObject.nextCursor = ConvertVoUtil.convertLong(model.nextCursor);
        listObject.hasMore = ConvertVoUtil.convertBoolean(model.hasMore);
        return listObject;
    }


}
