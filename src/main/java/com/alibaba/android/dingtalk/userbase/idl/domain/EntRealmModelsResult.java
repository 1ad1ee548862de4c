/*
 * Wraps a list of EntRealmModel together with a first-login flag and an ext string, each filled by
 * decode from its field id. isFirstLogin turns the boxed flag into a primitive through
 * ConvertVoUtil.
 */
package com.alibaba.android.dingtalk.userbase.idl.domain;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.io.Serializable;
import java.util.List;

/**
 * 企业模型信息
 */
public final class EntRealmModelsResult implements Marshal, Serializable {
    /**
     * This is the serialization version id. EntRealmModel is also Serializable, which lets a
     * stored list of them be written out with this object.
     */
    private static final long serialVersionUID = -7800191120759430668L;
    @FieldId(1)
    public List<EntRealmModel> entRealmModels;
    @FieldId(2)
    public Boolean firstLogin;
    @FieldId(3)
    public String ext;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                // This is an unchecked cast: only the List is verified, not its element types.
                this.entRealmModels = (List<EntRealmModel>) value;
                return;
            case 2:
                this.firstLogin = (Boolean) value;
                return;
            case 3:
                this.ext = (String) value;
                return;
            default:
                return;
        }
    }

    /**
     * Returns a primitive view of firstLogin produced by ConvertVoUtil.convertBoolean.
     */
    public final boolean isFirstLogin() {
        return ConvertVoUtil.convertBoolean(this.firstLogin);
    }
}
