/*
 * Request with one int gradeType; decode needs a non-null Integer for field 1 and ignores other
 * numbers.
 */
package com.alibaba.dingtalk.study.edu.idl.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class QueryTvRecommandContentModel implements Marshal {
    @FieldId(1)
    public int gradeType;

    @Override
    public void decode(int subIndex, Object value) {
        switch (subIndex) {
            case 1:
                this.gradeType = (Integer)value;
                break;
        }
    }
}
