/*
 * Describes one realm: its id, name, an idp flag, its list of orgs and a theme org id, all filled
 * through decode. The boxed fields stay null until decoded, and getRealmId and isIdp pass them
 * through ConvertVoUtil to get primitives. Java serialization carries the org list along only if
 * the list and its elements are serializable.
 */
package com.alibaba.android.dingtalk.userbase.idl.domain;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.io.Serializable;
import java.util.List;

public final class EntRealmModel implements Marshal, Serializable {
    /**
     * This is the serialization version id. Keep it unchanged unless older serialized forms should
     * stop loading.
     */
    private static final long serialVersionUID = 7122436843537567964L;
    @FieldId(1)
    public Long realmId;
    @FieldId(2)
    public String name;
    @FieldId(3)
    public Boolean idp;
    @FieldId(4)
    public List<EntRealmOrgModel> entRealmOrgModels;
    @FieldId(5)
    public Long themeOrgId;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.realmId = (Long) value;
                return;
            case 2:
                this.name = (String) value;
                return;
            case 3:
                this.idp = (Boolean) value;
                return;
            case 4:
                // This is an unchecked cast, so only the List itself is checked. A list holding
                // other element types is accepted here and fails later, when an element is read as
                // EntRealmOrgModel.
                this.entRealmOrgModels = (List<EntRealmOrgModel>) value;
                return;
            case 5:
                this.themeOrgId = (Long) value;
                return;
            default:
                return;
        }
    }

    public final long getRealmId() {
        return ConvertVoUtil.convertLong(this.realmId);
    }

    /**
     * Reads the idp flag through ConvertVoUtil.convertBoolean and returns a primitive. What a null
     * flag turns into is up to that helper.
     */
    public final boolean isIdp() {
        return ConvertVoUtil.convertBoolean(this.idp);
    }
}
