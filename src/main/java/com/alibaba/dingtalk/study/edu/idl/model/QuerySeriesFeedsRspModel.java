/*
 * Response with a code, a cause and a list of SeriesFeedItemInfoModel entries, each set through
 * decode by field number.
 */
package com.alibaba.dingtalk.study.edu.idl.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class QuerySeriesFeedsRspModel implements Marshal {
    @FieldId(1)
    public int code;
    @FieldId(2)
    public String cause;
    @FieldId(3)
    public List<SeriesFeedItemInfoModel> itemList;

    @Override
    public void decode(int subIndex, Object value) {
        switch (subIndex) {
            case 1:
                // code is a primitive int, so a null or non-Integer value throws instead of
                // decoding.
                this.code = (Integer)value;
                break;
            case 2:
                this.cause = (String)value;
                break;
            case 3:
                this.itemList = (List<SeriesFeedItemInfoModel>)value;
                break;
        }
    }
}
