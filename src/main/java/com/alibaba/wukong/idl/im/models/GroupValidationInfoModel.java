/*
 * Holds the group join validation type, which stays null until decode receives field id 1; other
 * ids are ignored.
 */
package com.alibaba.wukong.idl.im.models;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class GroupValidationInfoModel
        implements Marshal {


    @FieldId(1)
    public Integer type; // 验证类型：1、无需验证，2、需管理员审核

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                type = (Integer) value;
                break;
        }
    }
}
