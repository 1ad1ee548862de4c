/*
 * Converts the options sent when accepting a friend request between the IDL model and this
 * serializable object, in both directions. The fields are Gson-exposed, and fromIdl and toIdl
 * mirror each other field by field.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.FriendRequestAcceptModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class FriendRequestAcceptObject implements Serializable {
    private static final long serialVersionUID = 4262585375214682031L;

    @Expose
    public String alias;

    @Expose
    public List<String> tags;

    @Expose
    public String remark;

    @Expose
    public boolean isShowMobile;

    @Expose
    public boolean isHide;

    /**
     * Returns null for a null model. The tags list is assigned, not copied, so the object and the
     * model share one list. The two flags go through ConvertVoUtil.convertBoolean.
     */
    public static FriendRequestAcceptObject fromIdl(FriendRequestAcceptModel model) {
        if (model == null) {
            return null;
        }
        FriendRequestAcceptObject obj = new FriendRequestAcceptObject();
        obj.alias = model.alias;
        obj.tags = model.tags;
        obj.remark = model.remark;
        obj.isShowMobile = ConvertVoUtil.convertBoolean(model.isShowMobile);
        obj.isHide = ConvertVoUtil.convertBoolean(model.isHide);
        return obj;
    }

    /**
     * Always builds a new model. The primitive flags are assigned directly, and the tags list
     * reference is shared again rather than copied.
     */
    public FriendRequestAcceptModel toIdl() {
        FriendRequestAcceptModel model = new FriendRequestAcceptModel();
        model.alias = this.alias;
        model.tags = this.tags;
        model.remark = this.remark;
        model.isShowMobile = this.isShowMobile;
        model.isHide = this.isHide;
        return model;
    }
}
