/*
 * Collects filter options decoded from ids 1 to 10. These are the strings appId, type, queryKey
 * and vOrgNo, two Boolean switches, an integer nodeType, two Long ids and a list of labels.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class FilterModel implements Marshal {
    @FieldId(1)
    public String appId;

    /**
     * labels is filled through a raw List cast, so its entries are not checked as String when
     * stored.
     */
    @FieldId(6)
    public List<String> labels;

    @FieldId(4)
    public Integer nodeType;

    @FieldId(5)
    public String queryKey;

    /**
     * showSubEmp and separateIndustryContact are boxed and stay null when their ids (2 and 9) are
     * absent. Code that wants to treat null as false must do so itself.
     */
    @FieldId(9)
    public Boolean separateIndustryContact;

    @FieldId(2)
    public Boolean showSubEmp;

    @FieldId(3)
    public String type;

    @FieldId(8)
    public Long unionAttachDeptId;

    @FieldId(7)
    public Long unionOrgId;

    @FieldId(10)
    public String vOrgNo;

    /**
     * Each case overwrites its field, so if id 5 arrives twice, the second queryKey wins.
     */
    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.appId = (String) value;
                return;
            case 2:
                this.showSubEmp = (Boolean) value;
                return;
            case 3:
                this.type = (String) value;
                return;
            case 4:
                this.nodeType = (Integer) value;
                return;
            case 5:
                this.queryKey = (String) value;
                return;
            case 6:
                this.labels = (List) value;
                return;
            case 7:
                this.unionOrgId = (Long) value;
                return;
            case 8:
                this.unionAttachDeptId = (Long) value;
                return;
            case 9:
                this.separateIndustryContact = (Boolean) value;
                return;
            case 10:
                this.vOrgNo = (String) value;
                return;
            default:
                return;
        }
    }
}
