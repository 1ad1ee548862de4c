/*
 * Carries an identity-provider login: a nested EntAccessModel, a user name, a password and a realm
 * id and name. decode fills them one field at a time, keyed by the @FieldId numbers. getRealmId
 * gives callers a primitive long built from the boxed realmId.
 */
package com.alibaba.android.dingtalk.userbase.idl.domain;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class EntIDPModel implements Marshal {
    @FieldId(1)
    public EntAccessModel entAccessModel;
    @FieldId(2)
    public String userName;
    @FieldId(3)
    public String password;
    @FieldId(4)
    public Long realmId;
    @FieldId(5)
    public String realmName;

    @Override
    public final void decode(int fieldId, Object value) {
        // The case labels mirror the @FieldId numbers on the fields. Renumbering one side without
        // the other puts values into the wrong field or makes the cast throw ClassCastException.
        switch (fieldId) {
            case 1:
                // Field 1 must already be a decoded EntAccessModel object. A different type throws
                // ClassCastException, while null just clears the field.
                this.entAccessModel = (EntAccessModel) value;
                return;
            case 2:
                this.userName = (String) value;
                return;
            case 3:
                this.password = (String) value;
                return;
            case 4:
                this.realmId = (Long) value;
                return;
            case 5:
                this.realmName = (String) value;
                return;
            default:
                return;
        }
    }

    /**
     * Passes the boxed, possibly null realmId to ConvertVoUtil.convertLong and returns its
     * primitive result. What a null becomes is decided by that helper.
     */
    public final long getRealmId() {
        return ConvertVoUtil.convertLong(this.realmId);
    }
}
