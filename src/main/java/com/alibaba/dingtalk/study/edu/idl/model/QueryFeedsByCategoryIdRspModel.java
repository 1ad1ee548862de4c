/*
 * Response with an int code, a cause string and the PlanetFeedsInfoModel list for the requested
 * category, decoded by field number.
 */
package com.alibaba.dingtalk.study.edu.idl.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class QueryFeedsByCategoryIdRspModel implements Marshal {
    @FieldId(1)
    public int code;
    @FieldId(2)
    public String cause;
    @FieldId(3)
    public List<PlanetFeedsInfoModel> feedList;

    @Override
    public void decode(int subIndex, Object value) {
        switch (subIndex) {
            case 1:
                this.code = (Integer)value;
                break;
            case 2:
                this.cause = (String)value;
                break;
            case 3:
                // Unchecked cast; element types are not verified when the list is stored.
                this.feedList = (List<PlanetFeedsInfoModel>)value;
                break;
        }
    }
}
