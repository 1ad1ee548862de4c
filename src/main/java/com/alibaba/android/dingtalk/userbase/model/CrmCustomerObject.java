/*
 * Holds a CRM customer record and builds it from CrmCustomerModel. Only contactCount goes through
 * ConvertVoUtil; the strings are copied as they are.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.CrmCustomerModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

import java.io.Serializable;

public class CrmCustomerObject implements Serializable {

    public String customerId;
    public String name;
    public String summary;
    public String ext;
    public String valueData;
    public String formData;
    public Integer contactCount;

    /**
     * Never returns null: a null model gives a fresh object with every field null. Callers
     * therefore can't test the result against null to detect a missing customer.
     */
    public static CrmCustomerObject fromIdlModel(CrmCustomerModel crmCustomerModel) {
        CrmCustomerObject crmCustomerObject = new CrmCustomerObject();

        if (crmCustomerModel != null) {
            crmCustomerObject.contactCount = ConvertVoUtil.convertInteger(crmCustomerModel.contactCount);
            crmCustomerObject.customerId = crmCustomerModel.customerId;
            crmCustomerObject.name = crmCustomerModel.name;
            crmCustomerObject.summary = crmCustomerModel.summary;
            crmCustomerObject.valueData = crmCustomerModel.valueData;
            crmCustomerObject.formData = crmCustomerModel.formData;
            crmCustomerObject.ext = crmCustomerModel.ext;
        }
        return crmCustomerObject;
    }


}
