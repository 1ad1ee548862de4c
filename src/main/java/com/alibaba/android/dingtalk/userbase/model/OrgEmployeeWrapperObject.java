/*
 * Wraps one page of employee results: fromIDLModel copies the total count and has-more flag from
 * an OrgEmployeeModelList and converts each entry to an OrgEmployeeObject.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeModelList;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrgEmployeeWrapperObject implements Serializable {
    private static final long serialVersionUID = 8843727224443272964L;

    public int totalCount;
    public boolean hasMore;
    public List<OrgEmployeeObject> orgEmployeeObjectList;

    public OrgEmployeeWrapperObject() {
    }

    /**
     * Fills this instance and returns it; the list argument is dereferenced without a null check.
     * A null entry in values yields a null element in orgEmployeeObjectList, because
     * OrgEmployeeObject.fromIDLModel returns null for it.
     */
    public OrgEmployeeWrapperObject fromIDLModel(OrgEmployeeModelList employeeModelList) {

        totalCount = employeeModelList.totalCount;
        orgEmployeeObjectList = new ArrayList<>();
        if (employeeModelList.values != null) {
            for (OrgEmployeeModel orgEmployeeModel : employeeModelList.values) {
                OrgEmployeeObject employeeObject = new OrgEmployeeObject().fromIDLModel(orgEmployeeModel);
                orgEmployeeObjectList.add(employeeObject);
            }
        }
        hasMore = ConvertVoUtil.convertBoolean(employeeModelList.hasMore);

        return this;
    }
}
