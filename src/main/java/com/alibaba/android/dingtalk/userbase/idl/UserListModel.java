/*
 * Holds a verifyCatId string, Integer remain and selectNum counts, and a list of UserModel
 * entries. decode sets each one by its @FieldId index 1 to 4.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class UserListModel implements Marshal {

    @FieldId(2)
    public Integer remain;
    @FieldId(4)
    public Integer selectNum;
    @FieldId(3)
    public List<UserModel> userModelList;
    @FieldId(1)
    public String verifyCatId;

    @Override
    public final void decode(int idx, Object value) {
        switch (idx) {
            case 1:
                this.verifyCatId = (String) value;
                return;
            case 2:
                // remain and selectNum are Integer, so a Long value for index 2 or 4 throws
                // ClassCastException.
                this.remain = (Integer) value;
                return;
            case 3:
                // This raw List cast checks elements as UserModel only when they are later read.
                this.userModelList = (List) value;
                return;
            case 4:
                this.selectNum = (Integer) value;
                return;
            default:
                return;
        }
    }
}
