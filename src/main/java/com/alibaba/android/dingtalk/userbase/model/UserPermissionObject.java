/*
 * Holds six permission flags for a user, each true by default, and builds them from
 * UserPermissionModel through fromIdl.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.dingtalk.study.idl.user.models.UserPermissionModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UserPermissionObject implements Serializable {
    private static final long serialVersionUID = -7954254475017863798L;
    @Expose
    public boolean canBeSentMsg = true;
    @Expose
    public boolean canBeSentFriendRequest = true;
    @Expose
    public boolean canBeSendDing = true;
    @Expose
    public boolean canBeSendConference = true;
    @Expose
    public boolean couldShowMobile = true;
    @Expose
    public boolean couldCreateOrg = true;

    /**
     * Never returns null, and a null model leaves all six flags true; the source field is
     * canBeSendFriendRequest while the target is canBeSentFriendRequest.
     */
    public static UserPermissionObject fromIdl(UserPermissionModel ido) {
        UserPermissionObject vo = new UserPermissionObject();
        if (ido != null) {
            vo.canBeSentFriendRequest = ConvertVoUtil.convertBoolean(ido.canBeSendFriendRequest);
            vo.canBeSentMsg = ConvertVoUtil.convertBoolean(ido.canBeSentMsg);
            // This and the next three flags pass true as a second argument to convertBoolean,
            // unlike the two flags above, which use the one-argument form.
            vo.canBeSendDing = ConvertVoUtil.convertBoolean(ido.canBeSendDing, true);
            vo.canBeSendConference = ConvertVoUtil.convertBoolean(ido.canBeSendConference, true);
            vo.couldShowMobile = ConvertVoUtil.convertBoolean(ido.couldShowMobile, true);
            vo.couldCreateOrg = ConvertVoUtil.convertBoolean(ido.couldCreateOrg, true);
        }
        return vo;
    }
}
