/*
 * One organization inside a realm: realm id, org id, org flag, name and idp flag. decode sets them
 * by field id, and the getters unbox realmId, orgId and orgFlag through ConvertVoUtil so callers
 * work with primitives. Lists of these sit inside EntRealmModel and EntRealmOrgModelsResult.
 */
package com.alibaba.android.dingtalk.userbase.idl.domain;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.io.Serializable;

public class EntRealmOrgModel implements Marshal, Serializable {
    /**
     * This class must be Serializable because EntRealmModel, itself Serializable, holds a list of
     * these. Keep this version id stable.
     */
    private static final long serialVersionUID = -4570592263451183620L;
    @FieldId(1)
    public Long realmId;
    @FieldId(2)
    public Long orgId;
    @FieldId(3)
    public Integer orgFlag;
    @FieldId(4)
    public String name;
    @FieldId(5)
    public Boolean idp;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.realmId = (Long) value;
                return;
            case 2:
                this.orgId = (Long) value;
                return;
            case 3:
                this.orgFlag = (Integer) value;
                return;
            case 4:
                this.name = (String) value;
                return;
            case 5:
                this.idp = (Boolean) value;
                return;
            default:
                return;
        }
    }

    public long getRealmId() {
        // Unboxes realmId through ConvertVoUtil.convertLong; a null is handled by that helper, not
        // here.
        return ConvertVoUtil.convertLong(realmId);
    }

    public long getOrgId() {
        return ConvertVoUtil.convertLong(orgId);
    }

    public int getOrgFlag() {
        // Unboxes orgFlag through ConvertVoUtil.convertInteger. This class defines no meaning for
        // the flag values.
        return ConvertVoUtil.convertInteger(orgFlag);
    }

}
