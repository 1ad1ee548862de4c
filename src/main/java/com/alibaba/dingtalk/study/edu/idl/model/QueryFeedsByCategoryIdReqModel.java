/*
 * Paged request for the feeds of one category: category id, resource type, index and page size,
 * decoded by field number.
 */
package com.alibaba.dingtalk.study.edu.idl.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class QueryFeedsByCategoryIdReqModel implements Marshal {
    @FieldId(1)
    public Long categoryId;
    @FieldId(2)
    public int resourceType; //（1:文档/视频, 2:直播）
    @FieldId(3)
    public int index;
    @FieldId(4)
    public int pageSize;
    /**
     * Only categoryId is boxed; fields 2 to 4 are primitive ints, so their values must be non-null
     * Integers.
     */
    @Override
    public void decode(int subIndex, Object value) {
        switch (subIndex) {
            case 1:
                this.categoryId = (Long)value;
                break;
            case 2:
                this.resourceType = (Integer)value;
                break;
            case 3:
                this.index = (Integer)value;
                break;
            case 4:
                this.pageSize = (Integer)value;
                break;
        }
    }

}
