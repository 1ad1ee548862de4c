/*
 * Result wrapping the list of TvRecommandContentVOModel entries; decode stores the list for field
 * 1 without checking element types.
 */
package com.alibaba.dingtalk.study.edu.idl.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class QueryTvRecommandContentResultModel implements Marshal {
    @FieldId(1)
    public List<TvRecommandContentVOModel> recommandContentList;

    @Override
    public void decode(int subIndex, Object value) {
        switch (subIndex) {
            case 1:
                this.recommandContentList = (List<TvRecommandContentVOModel>)value;
                break;
        }
    }
}
