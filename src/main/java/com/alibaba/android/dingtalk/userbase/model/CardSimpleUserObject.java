/*
 * A flat summary of a card user as shown in lists: identity, organisation, authentication flags,
 * room and friendship state, converted to and from CardSimpleUserModel. fromIdl and toIdl copy the
 * same 22 fields in the same order, which is what makes a round trip lossless. A field missing
 * from either side silently reverts to its default. On the way in, booleans and most numbers pass
 * through ConvertVoUtil, while strings are copied as references.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.namecard.CardSimpleUserModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public final class CardSimpleUserObject implements Serializable {
    @Expose
    public long uid;
    @Expose
    public String avatarMediaId;
    @Expose
    public String name;
    @Expose
    public String title;
    @Expose
    public long orgId;
    @Expose
    public String orgName;
    @Expose
    public String address;
    /**
     * The three authentication flags are independent of each other; each is read separately from
     * the model.
     */
    @Expose
    public boolean orgAuthed;
    @Expose
    public boolean titleAuthed;
    @Expose
    public boolean nameAuthed;
    @Expose
    public long roomId;
    @Expose
    public String location;
    @Expose
    public String tags;
    @Expose
    public String remark;
    @Expose
    public String gmtCreate;
    @Expose
    public String nickPinyin;
    @Expose
    public String encodeUid;
    @Expose
    public boolean hasRead;
    /**
     * Integer code copied from the model; its values are not interpreted anywhere in this class.
     */
    @Expose
    public int friendStatus;
    @Expose
    public String tel;
    @Expose
    public boolean myself;
    @Expose
    public int orgAuthLevel;

    /**
     * Returns null for a null model. uid, roomId, friendStatus, orgAuthLevel and all boolean flags
     * go through ConvertVoUtil, while orgId is the only number assigned directly without the
     * converter.
     */
    public static CardSimpleUserObject fromIdl(CardSimpleUserModel model) {
        CardSimpleUserObject object = null;
        if (model != null) {
            object = new CardSimpleUserObject();
            object.uid = ConvertVoUtil.convertLong(model.uid);
            object.avatarMediaId = model.avatarMediaId;
            object.name = model.name;
            object.title = model.title;
            object.orgId = model.orgId;
            object.orgName = model.orgName;
            object.address = model.address;
            object.orgAuthed = ConvertVoUtil.convertBoolean(model.orgAuthed);
            object.titleAuthed = ConvertVoUtil.convertBoolean(model.titleAuthed);
            object.nameAuthed = ConvertVoUtil.convertBoolean(model.nameAuthed);
            object.roomId = ConvertVoUtil.convertLong(model.roomId);
            object.location = model.location;
            object.tags = model.tags;
            object.remark = model.remark;
            object.gmtCreate = model.gmtCreate;
            object.nickPinyin = model.nickPinyin;
            object.encodeUid = model.encodeUid;
            object.hasRead = ConvertVoUtil.convertBoolean(model.hasRead);
            object.friendStatus = ConvertVoUtil.convertInteger(model.friendStatus);
            object.tel = model.tel;
            object.myself = ConvertVoUtil.convertBoolean(model.myself);
            object.orgAuthLevel = ConvertVoUtil.convertInteger(model.orgAuthLevel);
        }
        return object;
    }

    /**
     * Creates a new model on each call and writes back every field, including the local hasRead
     * and myself flags. String fields are shared with this object, not copied.
     */
    public final CardSimpleUserModel toIdl(){
        CardSimpleUserModel model = new CardSimpleUserModel();
        model.uid = this.uid;
        model.avatarMediaId = this.avatarMediaId;
        model.name = this.name;
        model.title = this.title;
        model.orgId = this.orgId;
        model.orgName = this.orgName;
        model.address = this.address;
        model.orgAuthed = this.orgAuthed;
        model.titleAuthed = this.titleAuthed;
        model.nameAuthed = this.nameAuthed;
        model.roomId = this.roomId;
        model.location = this.location;
        model.tags = this.tags;
        model.remark = this.remark;
        model.gmtCreate = this.gmtCreate;
        model.nickPinyin = this.nickPinyin;
        model.encodeUid = this.encodeUid;
        model.hasRead = this.hasRead;
        model.friendStatus = this.friendStatus;
        model.tel = this.tel;
        model.myself = this.myself;
        model.orgAuthLevel = this.orgAuthLevel;
        return model;
    }
}
