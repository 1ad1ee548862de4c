/*
 * Converts a UserProfileModelList into view objects, keeping the converted profile list along with
 * totalCount, nextCursor and conversationId.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.dingtalk.study.idl.user.models.UserProfileModel;
import com.alibaba.dingtalk.study.idl.user.models.UserProfileModelList;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserProfileObjectList implements Serializable {
    public List<UserProfileObject> values;
    public long totalCount;
    public long nextCursor;
    public String conversationId;

    /**
     * Never returns null; a null model gives values null, both counts 0 and conversationId null.
     */
    public static UserProfileObjectList fromIdlModel(UserProfileModelList ido) {
        UserProfileObjectList vo = new UserProfileObjectList();
        if (ido != null) {
            // values stays null when the model list is null but becomes an empty list when the
            // model list is empty, so callers must handle both; every element, null ones included,
            // goes through UserProfileObject.fromIDLModel in order.
            if (ido.values != null) {
                vo.values = new ArrayList();
                for (UserProfileModel userProfileModel : ido.values) {
                    vo.values.add(UserProfileObject.fromIDLModel(userProfileModel));
                }
            }
            vo.totalCount = ConvertVoUtil.convertLong(ido.totalCount);
            vo.nextCursor = ConvertVoUtil.convertLong(ido.nextCursor);
            vo.conversationId = ido.conversationId;
        }
        return vo;
    }
}
