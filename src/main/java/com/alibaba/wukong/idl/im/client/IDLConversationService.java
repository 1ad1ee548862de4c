/*
 * Declares the remote conversation queries. Every method returns nothing and delivers its result
 * to a Callback2. Most calls yield lists of ConversationModel, and two yield
 * SimpleConversationModel or CommonConversationModel. The three listNewestExt variants yield a
 * ConversationExtModel, which bundles conversations, categories and a hasMore flag.
 */
package com.alibaba.wukong.idl.im.client;

import com.alibaba.wukong.idl.im.models.CommonConversationModel;
import com.alibaba.wukong.idl.im.models.ConversationExtModel;
import com.alibaba.wukong.idl.im.models.ConversationModel;
import com.alibaba.wukong.idl.im.models.SimpleConversationModel;
import com.selrovel.idl.AntRpcCache;

import java.util.List;

import unnamed.Callback2;
import unnamed.RpcService;

public interface IDLConversationService extends RpcService {

    @AntRpcCache
    void listConversations(Long timestamp, Integer count, Callback2<List<ConversationModel>> onResultCallback);

    @AntRpcCache
    void listAllGroup(Long timestamp, Integer count, Callback2<List<ConversationModel>> onResultCallback);

    @AntRpcCache
    void listNewest(Integer count, Callback2<List<ConversationModel>> onResultCallback);

    @AntRpcCache
    void simpleListNewest(Integer count, Callback2<List<SimpleConversationModel>> onResultCallback);

    @AntRpcCache
    void getById(String conversationId, Callback2<ConversationModel> onResultCallback);

    @AntRpcCache
    void listGroup(Long lastFetchTime, Integer count, Callback2<List<ConversationModel>> onResultCallback);

    @AntRpcCache
    void getByIds(List<String> conversationIds, Callback2<List<ConversationModel>> onResultCallback);

    @AntRpcCache
    void listOwnGroup(Integer requestType, Callback2<List<ConversationModel>> onResultCallback);

    @AntRpcCache
    void listNewestExt(Integer requestType, Callback2<ConversationExtModel> onResultCallback);

    /**
     * V2 and V3 add a Long lastToken before the requestType that the first variant takes alone;
     * both are boxed, so callers may pass null.
     */
    @AntRpcCache
    void listNewestExtV2(Long lastToken, Integer requestType, Callback2<ConversationExtModel> onResultCallback);

    @AntRpcCache
    void listNewestExtV3(Long lastToken, Integer requestType, Callback2<ConversationExtModel> onResultCallback);

    void getCommonByIds(List<String> conversationIds, Callback2<List<CommonConversationModel>> onResultCallback);

}
