/*
 * Declares four asynchronous queries for a TV client: a category list, the feeds under one
 * category, recommended content and the feeds of a series. Each call takes one request model and
 * returns nothing, and its result arrives through the Callback2 it is handed.
 */
package com.alibaba.dingtalk.study.edu.idl.service;

import com.alibaba.dingtalk.study.edu.idl.model.CategoryNodeModel;
import com.alibaba.dingtalk.study.edu.idl.model.QueryEduCategoryListReqModel;
import com.alibaba.dingtalk.study.edu.idl.model.QueryFeedsByCategoryIdReqModel;
import com.alibaba.dingtalk.study.edu.idl.model.QueryFeedsByCategoryIdRspModel;
import com.alibaba.dingtalk.study.edu.idl.model.QuerySeriesFeedsReqModel;
import com.alibaba.dingtalk.study.edu.idl.model.QuerySeriesFeedsRspModel;
import com.alibaba.dingtalk.study.edu.idl.model.QueryTvRecommandContentModel;
import com.alibaba.dingtalk.study.edu.idl.model.QueryTvRecommandContentResultModel;
import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.Callback2;
import unnamed.IdlService;

@AppName("DD")
public interface TvLwpService extends IdlService {

    /**
     * The callback is typed to a List of CategoryNodeModel, the only call here whose result is a
     * bare list rather than a response model.
     */
    void queryCategoryList(QueryEduCategoryListReqModel queryEduCategoryListReqModel, Callback2<List<CategoryNodeModel>> callback);

    void queryFeedsByCategoryId(QueryFeedsByCategoryIdReqModel queryFeedsByCategoryIdReqModel, Callback2<QueryFeedsByCategoryIdRspModel> callback);

    void queryRecommandContent(QueryTvRecommandContentModel queryTvRecommandContentModel, Callback2<QueryTvRecommandContentResultModel> callback);

    void querySeriesFeeds(QuerySeriesFeedsReqModel querySeriesFeedsReqModel, Callback2<QuerySeriesFeedsRspModel> callback);

}
