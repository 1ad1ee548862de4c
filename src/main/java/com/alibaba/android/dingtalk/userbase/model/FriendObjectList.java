/*
 * Holds one page of friends together with a paging cursor and a more-pages flag. It is built from
 * FriendModelList by converting each FriendModel with FriendObject.fromIdl.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.FriendModel;
import com.alibaba.android.dingtalk.userbase.idl.FriendModelList;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendObjectList implements Serializable {

    private static final long serialVersionUID = -4908426337547990999L;

    public List<FriendObject> friendList;

    public long cursor; //游标，使用游标来完成分页查询
    public boolean hasMore;//是否还有下一页

    /**
     * Returns null for a null model. Otherwise friendList is never null: it is empty when the
     * model has no list.
     */
    public static FriendObjectList fromIdl(FriendModelList idlModel){
        if(idlModel == null){
            return null;
        }

        FriendObjectList diModel = new FriendObjectList();
        List<FriendObject> friendList = new ArrayList<>();
        if(idlModel.friendList != null){
            for(FriendModel idl:idlModel.friendList){
                // A null source entry converts to null, because FriendObject.fromIdl returns null
                // for null, so the list can hold null elements.
                friendList.add(FriendObject.fromIdl(idl));
            }
        }
        diModel.friendList = friendList;
        diModel.cursor = ConvertVoUtil.convertLong(idlModel.cursor);
        diModel.hasMore = ConvertVoUtil.convertBoolean(idlModel.hasMore);
        return diModel;
    }
}
