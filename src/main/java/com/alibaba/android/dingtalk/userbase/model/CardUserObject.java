/*
 * A full card user record, with a nested profile, contact details, tags and friendship state,
 * converted to and from CardUserModel. fromIdl and toIdl cover the same twelve fields. The nested
 * profile goes through CardProfileObject's own fromIdl and toIdl, so changes to the profile
 * mapping belong there.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.namecard.CardUserModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * user info
 *
 * @see CardUserModel
 */
public class CardUserObject implements Serializable {

    @Expose
    public long uid;
    @Expose
    public CardProfileObject cardProfileObject;
    @Expose
    public String name;
    @Expose
    public String avatarMediaId;
    @Expose
    public String tel;
    @Expose
    public String encodeUid;
    @Expose
    public boolean myFriend;
    /**
     * The same list instance is passed through by reference in both directions, so edits here also
     * affect the model it came from.
     */
    @Expose
    public List<String> tags;
    @Expose
    public String remark;
    @Expose
    public String picUrl;
    @Expose
    public int friendStatus;
    @Expose
    public boolean canCardChat;

    private static final long serialVersionUID = -3393732963109957389L;

    /**
     * Returns null for a null model. The nested profile is handed to CardProfileObject.fromIdl
     * without a null check, so that method receives whatever the model holds.
     */
    public static CardUserObject fromIdl(CardUserModel idl){
        CardUserObject vo=null;
        if(idl!=null){

            vo=new CardUserObject();
            vo.uid= ConvertVoUtil.convertLong(idl.uid);
            vo.cardProfileObject= CardProfileObject.fromIdl(idl.cardProfileModel);
            vo.name=idl.name;
            vo.avatarMediaId=idl.avatarMediaId;
            vo.tel=idl.tel;
            vo.encodeUid=idl.encodeUid;
            vo.myFriend=ConvertVoUtil.convertBoolean(idl.myFriend);
            vo.tags=idl.tags;
            vo.remark=idl.remark;
            vo.picUrl=idl.picUrl;
            vo.friendStatus= ConvertVoUtil.convertInteger(idl.friendStatus);
            vo.canCardChat=ConvertVoUtil.convertBoolean(idl.canCardChat);
        }
        return vo;
    }


    /**
     * cardProfileModel is set only when a profile exists, and otherwise keeps the model's own
     * default. The remaining fields are copied as they are, with the strings and the tags list
     * shared rather than duplicated.
     */
    public CardUserModel toIdl(){
        CardUserModel idl=new CardUserModel();
        idl.uid=uid;
        if(cardProfileObject!=null)
        idl.cardProfileModel=cardProfileObject.toIdl();
        idl.name=name;
        idl.avatarMediaId=avatarMediaId;
        idl.tel=tel;
        idl.encodeUid=encodeUid;
        idl.myFriend=myFriend;
        idl.tags=tags;
        idl.remark=remark;
        idl.picUrl=picUrl;
        idl.friendStatus=friendStatus;
        idl.canCardChat=canCardChat;

        return idl;
    }

}
