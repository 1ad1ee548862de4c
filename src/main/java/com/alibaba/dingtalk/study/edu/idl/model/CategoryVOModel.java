/*
 * Flat category record with its own and its parent's id and name, an order number and an industry
 * id, decoded by field number.
 */
package com.alibaba.dingtalk.study.edu.idl.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class CategoryVOModel implements Marshal {
    @FieldId(1)
    public long categoryId;
    @FieldId(2)
    public String categoryName;
    @FieldId(3)
    public long superCategoryId;
    @FieldId(4)
    public String superCategoryName;
    @FieldId(5)
    public int orderId;
    @FieldId(6)
    public long industryId;

    /**
     * Fields 1, 3, 5 and 6 are primitives, so their values must be non-null and exactly Long or,
     * for field 5, Integer; other numbers are ignored.
     */
    @Override
    public void decode(int subIndex, Object value) {
        switch (subIndex) {
            case 1:
                this.categoryId = (Long)value;
                break;
            case 2:
                this.categoryName = (String)value;
                break;
            case 3:
                this.superCategoryId = (Long)value;
                break;
            case 4:
                this.superCategoryName = (String)value;
                break;
            case 5:
                this.orderId = (Integer)value;
                break;
            case 6:
                this.industryId = (Long)value;
                break;
        }
    }
}
