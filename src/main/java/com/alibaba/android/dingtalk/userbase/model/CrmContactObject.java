/*
 * Builds a CRM contact from its CrmContactModel. Text fields are copied and uid is converted
 * through ConvertVoUtil. Each OrgExtPropertyModel in the extension list is turned into an
 * OrgExtPropertyObject, so the extension data comes out as this package's own object type.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.CrmContactModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgExtPropertyModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CrmContactObject implements Serializable {

    private static final long serialVersionUID = -4908426337547990999L;

    public String avatarMediaId; //媒体文件id

    public String customerName;

    public String contactId;

    public String name;

    public String mobile;

    public String stateCode;

    public Long uid;

    public List<OrgExtPropertyObject> contactExtPropertyList; //外部联系人自定义字段

    public String customerId;

    public String data;

    /**
     * Although it is an instance method, it neither reads nor changes this object and always
     * returns a new one. A null model yields an empty contact whose fields are all null, never
     * null itself.
     */
    public CrmContactObject fromIDLModel(CrmContactModel crmContactModel) {

        CrmContactObject crmContactObject = new CrmContactObject();
        if (crmContactModel != null) {

            crmContactObject.avatarMediaId = crmContactModel.avatarMediaId;

            crmContactObject.customerName = crmContactModel.customerName;

            crmContactObject.contactId = crmContactModel.contactId;

            crmContactObject.name = crmContactModel.name;

            crmContactObject.mobile = crmContactModel.mobile;

            crmContactObject.stateCode = crmContactModel.stateCode;

            crmContactObject.uid = ConvertVoUtil.getModelLong(crmContactModel.uid);

            // A null source list leaves contactExtPropertyList null, while an empty one gives an
            // empty list. Elements keep their source order.
            if (crmContactModel.contactExtPropertyList != null) {

                List<OrgExtPropertyObject> propertyObjects = new ArrayList<>();
                for (OrgExtPropertyModel connectExtPropertyModel : crmContactModel.contactExtPropertyList) {

                    OrgExtPropertyObject extPropertyObject = OrgExtPropertyObject.fromIDLModel(connectExtPropertyModel);
                    propertyObjects.add(extPropertyObject);
                }

                crmContactObject.contactExtPropertyList = propertyObjects;
            }

            crmContactObject.customerId = crmContactModel.customerId;

            crmContactObject.data = crmContactModel.data;


        }

        return crmContactObject;

    }
}
