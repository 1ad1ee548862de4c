/*
 * Carries a push event for a user entering or leaving a card room, and converts it to and from the
 * CardRoomPushModel wire type. fromIdl and toIdl copy the same five fields. A field added to one
 * must also be added to the other, or it is lost on a round trip.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.namecard.CardRoomPushModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 进出房间信息推送类
 */
public class CardRoomPushObject implements Serializable {
    private static final long serialVersionUID = 5216969001294949052L;

    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {

    }
    /**
     * Values expected in type; fromIdl copies the number without checking it, so any other value
     * passes through unchanged.
     */
    public static final int ENTER = 1;
    public static final int LEAVE = 2;
    /**
     * see {@link TYPE}
     */
    @Expose
    public int type;
    @Expose
    public long uid;
    @Expose
    public long roomId;
    /**
     * see {@link CardUserObject}
     */
    @Expose
    public CardUserObject cardUser;
    @Expose
    public String passwd;

    /**
     * Returns null for a null model. The nested card user is converted only when present, so
     * cardUser stays null otherwise.
     */
    public static CardRoomPushObject fromIdl(CardRoomPushModel idl){
        CardRoomPushObject vo=null;
        if(idl!=null){
            vo=new CardRoomPushObject();
            vo.uid= ConvertVoUtil.convertLong(idl.uid);
            vo.type=ConvertVoUtil.convertInteger(idl.type);
            vo.roomId=ConvertVoUtil.convertLong(idl.roomId);
            if(idl.cardUser!=null)
            vo.cardUser=CardUserObject.fromIdl(idl.cardUser);
            vo.passwd=idl.passwd;
        }
        return vo;
    }

    /**
     * Builds a new model on each call; a null cardUser is written as null instead of being
     * converted.
     */
    public CardRoomPushModel toIdl(){
        CardRoomPushModel idl=new CardRoomPushModel();
        idl.uid=uid;
        idl.type=type;
        idl.roomId=roomId;
        idl.cardUser=cardUser==null?null:cardUser.toIdl();
        idl.passwd=passwd;
        return idl;
    }
}
