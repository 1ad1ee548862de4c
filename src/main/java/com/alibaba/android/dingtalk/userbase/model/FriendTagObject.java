/*
 * Maps a friend tag, an id paired with its text, between the IDL model and this serializable
 * object.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.FriendTagModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class FriendTagObject implements Serializable {
    private static final long serialVersionUID = -5640542485561786732L;

    @Expose
    public long id;

    @Expose
    public String tag;

    /**
     * Returns null for a null model. The id passes through ConvertVoUtil.convertLong.
     */
    public static FriendTagObject fromIdl(FriendTagModel model) {
        if (model == null) {
            return null;
        }
        FriendTagObject obj = new FriendTagObject();
        obj.id = ConvertVoUtil.convertLong(model.id);
        obj.tag = model.tag;
        return obj;
    }

    /**
     * Always creates a new model holding the same id and tag.
     */
    public FriendTagModel toIdl() {
        FriendTagModel model = new FriendTagModel();
        model.id = this.id;
        model.tag = this.tag;
        return model;
    }
}
