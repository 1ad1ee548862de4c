/*
 * Converts a page of friend requests from its IDL list model into this object. Each entry is
 * turned by FriendRequestObject.fromIdl, and the paging cursor, hasMore flag, pending count and
 * former-colleague fields are copied. Conversion runs in this one direction only.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.FriendRequestModel;
import com.alibaba.android.dingtalk.userbase.idl.FriendRequestModelList;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 好友请求列表数据对象
 */
public class FriendRequestObjectList implements Serializable {

    private static final long serialVersionUID = -6766990296913079117L;
    public List<FriendRequestObject> friendRequestList;
    public long cursor;
    public boolean hasMore;
    public boolean isFriendRecommendOpen;
    public int pendingCount;
    public int exColleagueInvalidDay; //同事到期天数
    public String exColleagueOrgName;   //公司名

    /**
     * Expects a non-null model. friendRequestList is never null: a null friendList yields an empty
     * list. A null entry in friendList stays null in the result, because
     * FriendRequestObject.fromIdl returns null for it, and entry order is kept.
     */
    public static FriendRequestObjectList fromIdl(FriendRequestModelList model) {
        FriendRequestObjectList requestObjectList = new FriendRequestObjectList();
        List<FriendRequestObject> list = new ArrayList<FriendRequestObject>();
        if(model.friendList != null) {
            for (FriendRequestModel idl : model.friendList) {
                list.add(FriendRequestObject.fromIdl(idl));
            }
        }
        requestObjectList.friendRequestList = list;
        requestObjectList.cursor = ConvertVoUtil.convertLong(model.cursor);
        requestObjectList.hasMore = ConvertVoUtil.convertBoolean(model.hasMore);
        requestObjectList.isFriendRecommendOpen = ConvertVoUtil.convertBoolean(model.isFriendRecommendOpen);
        requestObjectList.pendingCount = ConvertVoUtil.convertInteger(model.pendingCount);
        requestObjectList.exColleagueInvalidDay = ConvertVoUtil.convertInteger(model.exColleagueInvalidDay);
        requestObjectList.exColleagueOrgName = model.exColleagueOrgName;
        return requestObjectList;
    }
}
