/*
 * Holds one customer record that is filled in field by field. A caller passes each numbered field
 * and its value to decode, which stores the value in the public field whose @FieldId carries that
 * same number.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CrmCustomerModel implements Marshal {
    @FieldId(7)
    public String ext;

    @FieldId(6)
    public String formData;

    @FieldId(4)
    public Integer contactCount;

    @FieldId(5)
    public String valueData;

    @FieldId(3)
    public String summary;

    @FieldId(2)
    public String name;

    @FieldId(1)
    public String customerId;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.customerId = (String) value;
                return;
            case 2:
                this.name = (String) value;
                return;
            case 3:
                this.summary = (String) value;
                return;
            case 4:
                this.contactCount = (Integer) value;
                return;
            case 5:
                this.valueData = (String) value;
                return;
            case 6:
                this.formData = (String) value;
                return;
            case 7:
                this.ext = (String) value;
                return;
            default:
                return;
        }
    }
}
