/*
 * Request holding only a feed id; decode sets it for field 1 and ignores every other number.
 */
package com.alibaba.dingtalk.study.edu.idl.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class QuerySeriesFeedsReqModel implements Marshal {
    @FieldId(1)
    public String feedId;

    @Override
    public void decode(int subIndex, Object value) {
        switch (subIndex) {
            case 1:
                this.feedId = (String)value;
                break;
        }
    }
}
