/*
 * Holds a list of OrgNodeItemModel nodes in values, along with count, offset, size, cursor and
 * flag fields. decode's switch on the field id fills each of these fields. The nested permission
 * and orgUnionModel values arrive already built and are only cast.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class OrgNodeItemModelList implements Marshal {
    @FieldId(6)
    public Boolean hasMore;

    @FieldId(9)
    public String logMap;

    @FieldId(8)
    public Long nextCursor;

    @FieldId(3)
    public Integer offset;

    @FieldId(5)
    public Long orgId;

    @FieldId(10)
    public OrgUnionModel orgUnionModel;

    @FieldId(7)
    public OrgPermissionModel permission;

    @FieldId(4)
    public Integer size;

    @FieldId(2)
    public Integer totalCount;

    /**
     * values is set by a raw List cast, so elements are not checked to be OrgNodeItemModel until
     * they are read.
     */
    @FieldId(1)
    public List<OrgNodeItemModel> values;


    /**
     * Each id from 1 to 10 sets one field and returns. Other ids fall to default and leave the
     * object unchanged, and a null value clears the field.
     */
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.values = (List) value;
                return;
            case 2:
                this.totalCount = (Integer) value;
                return;
            case 3:
                this.offset = (Integer) value;
                return;
            case 4:
                this.size = (Integer) value;
                return;
            case 5:
                this.orgId = (Long) value;
                return;
            case 6:
                this.hasMore = (Boolean) value;
                return;
            case 7:
                this.permission = (OrgPermissionModel) value;
                return;
            case 8:
                this.nextCursor = (Long) value;
                return;
            case 9:
                this.logMap = (String) value;
                return;
            case 10:
                this.orgUnionModel = (OrgUnionModel) value;
                return;
            default:
                return;
        }
    }
}
