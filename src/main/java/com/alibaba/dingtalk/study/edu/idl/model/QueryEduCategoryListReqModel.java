/*
 * Category list request with a type, 1 or 2 per the constants, and a category id, both set through
 * decode.
 */
package com.alibaba.dingtalk.study.edu.idl.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class QueryEduCategoryListReqModel implements Marshal {
    public static final int TYPE_PRIMARY = 1;
    public static final int TYPE_MIDDLE = 2;
    @FieldId(1)
    public Integer type; // 查询类型，查询小学或是初中课程分类
    @FieldId(2)
    public long categoryId; // 分类ID，从哪个分类获取子分类

    @Override
    public void decode(int subIndex, Object value) {
        switch (subIndex) {
            case 1:
                // intValue is boxed again into the Integer field, so a null value throws here
                // rather than storing null.
                this.type = ((Integer)value).intValue();
                break;
            case 2:
                this.categoryId = (Long)value;
                break;
        }
    }
}
