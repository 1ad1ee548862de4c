/*
 * A Serializable wrapper around a single list of EntRealmOrgModel. decode sets it for field id 1
 * and ignores any other id.
 */
package com.alibaba.android.dingtalk.userbase.idl.domain;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.io.Serializable;
import java.util.List;

/**
 * 企业模型信息
 */
public class EntRealmOrgModelsResult implements Marshal, Serializable {
    private static final long serialVersionUID = -2837522346216386277L;
    @FieldId(1)
    public List<EntRealmOrgModel> entRealmOrgModels;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                // This is an unchecked cast, so elements are checked only when read as
                // EntRealmOrgModel.
                this.entRealmOrgModels = (List<EntRealmOrgModel>) value;
                return;
            default:
                return;
        }
    }

}
