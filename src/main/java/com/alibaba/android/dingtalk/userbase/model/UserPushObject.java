/*
 * Maps UserPushModel to a view object holding a uid, a type, and an optional user profile and card
 * profile, and maps it back with toIdl.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.namecard.UserPushModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UserPushObject implements Serializable {
    private static final long serialVersionUID = 6671465861086106423L;
    @Expose
    public long uid;
    @Expose
    public int type;
    @Expose
    public UserProfileObject user;
    @Expose
    public CardProfileObject card;

    /**
     * Returns null for a null model; user and card are checked for null before conversion, so a
     * missing part stays null instead of being passed to the nested converter.
     */
    public static UserPushObject fromIdl(UserPushModel ido) {
        UserPushObject vo = null;
        if (ido != null) {
            vo = new UserPushObject();
            vo.uid = ConvertVoUtil.convertLong(ido.uid);
            vo.type = ConvertVoUtil.convertInteger(ido.type);
            CardProfileObject cardProfileObject = null;
            vo.user = ido.user == null ? null : UserProfileObject.fromIDLModel(ido.user);
            if (ido.card != null) {
                cardProfileObject = CardProfileObject.fromIdl(ido.card);
            }
            vo.card = cardProfileObject;
        }
        return vo;
    }

    /**
     * Always builds a new model, so converting a fromIdl result back keeps uid, type and whichever
     * of user and card were present.
     */
    public UserPushModel toIdl() {
        UserPushModel ido = new UserPushModel();
        ido.uid = this.uid;
        ido.type = this.type;
        ido.user = this.user == null ? null : this.user.toIDLModel();
        ido.card = this.card == null ? null : this.card.toIdl();
        return ido;
    }
}
