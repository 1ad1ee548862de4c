/*
 * Wire model for one form field, filled by the IDL decoder one field at a time through decode,
 * with each @FieldId number matching a switch case.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgFormItemModel implements Marshal {
    @FieldId(1)
    public Integer type;
    @FieldId(2)
    public Boolean required;
    @FieldId(3)
    public Boolean i18n;
    @FieldId(4)
    public String fieldKey;
    @FieldId(5)
    public String fieldName;

    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                type = (Integer)value;
                break;
            case 2:
                required = (Boolean)value;
                break;
            case 3:
                i18n = (Boolean)value;
                break;
            case 4:
                fieldKey = (String)value;
                break;
            case 5:
                fieldName = (String)value;
                break;
        }
    }
}
