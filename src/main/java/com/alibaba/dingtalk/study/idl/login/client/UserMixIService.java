/*
 * Declares profile lookups by user id, one for a single Long uid and one for a list of uids, each
 * answering through a Callback2.
 */
package com.alibaba.dingtalk.study.idl.login.client;

import com.alibaba.dingtalk.study.idl.user.models.UserProfileModel;
import com.alibaba.dingtalk.study.idl.user.models.UserProfileModelList;
import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.Callback2;
import unnamed.MixIdlService;

@AppName("DD")
public interface UserMixIService extends MixIdlService {

    @AntRpcCache
    void getUserProfileByUid(Long uid, Callback2<UserProfileModel> callback);

    /**
     * The result type is UserProfileModelList, not a Java List like the request.
     */
    void getUserProfileByUids(List<Long> uids, Callback2<UserProfileModelList> callback);

}
