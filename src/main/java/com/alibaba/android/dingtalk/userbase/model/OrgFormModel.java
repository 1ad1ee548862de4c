/*
 * Wire model for a whole organization form, filled field by field through decode, with @FieldId
 * numbers matching the switch cases.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class OrgFormModel implements Marshal {
    @FieldId(1)
    public Long orgId;
    @FieldId(2)
    public String formId;
    @FieldId(3)
    public String formName;
    @FieldId(4)
    public List<OrgFormItemModel> items;

    /**
     * Unknown indices are ignored; the list cast is unchecked, so element types are not verified
     * at this point.
     */
    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                orgId = (Long)value;
                break;
            case 2:
                formId = (String)value;
                break;
            case 3:
                formName = (String)value;
                break;
            case 4:
                items = (List<OrgFormItemModel>)value;
                break;
        }
    }
}
