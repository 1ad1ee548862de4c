/*
 * Describes a room with its creator, member cards, QR code, location, counts, token and password,
 * and converts it to and from CardRoomModel. Member entries and the creator are converted through
 * CardUserObject, and the other fields are copied. fromIdl passes id and counts through
 * ConvertVoUtil before storing them in primitives.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.android.dingtalk.userbase.idl.namecard.CardRoomModel;
import com.alibaba.android.dingtalk.userbase.idl.namecard.CardUserModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 名片圈人圈场信息
 *
 */
public class CardRoomObject implements Serializable {

    private static final long serialVersionUID = 5432857825206441275L;
    @Expose
    public long id;
    /**
     * 二维码地址
     */
    @Expose
    public String qrCode;
    /**
     * 创建时间
     */
    @Expose
    public String createTime;

    /**
     * 名片用户集合信息
     */
    @Expose
    public List<CardUserObject> cardUserObjectList;

    @Expose
    public String gps;

    @Expose
    public String location;

    @Expose
    public int total;

    @Expose
    public int freshCount;

    @Expose
    public CardUserObject creator;

    @Expose
    public String roomToken;

    /**
     * Password string copied as it is in both directions.
     */
    @Expose
    public String passwd;

    /**
     * 名片数据IDL转对象
     * @param cardRoomModel IDL模型
     * @return CardRoomObject
     */
    public static CardRoomObject fromIdl(CardRoomModel cardRoomModel) {
        // A null model returns null immediately.
        CardRoomObject cardRoomObject = cardRoomModel == null ? null : new CardRoomObject();
        if (null == cardRoomObject) {
            return null;
        }

        cardRoomObject.gps = cardRoomModel.gps;
        cardRoomObject.id = ConvertVoUtil.convertLong(cardRoomModel.id);
        cardRoomObject.location = cardRoomModel.location;
        cardRoomObject.freshCount = ConvertVoUtil.convertInteger(cardRoomModel.freshCount);
        cardRoomObject.qrCode = cardRoomModel.qrCode;
        // Only a non-empty model list builds the object list; otherwise it stays null.
        if (cardRoomModel.cardUserModelList != null && cardRoomModel.cardUserModelList.size() > 0) {
            cardRoomObject.cardUserObjectList = new ArrayList<>();
            for (CardUserModel idl : cardRoomModel.cardUserModelList) {
                // Entries are converted in order, so positions match the model list.
                cardRoomObject.cardUserObjectList.add(CardUserObject.fromIdl(idl));
            }
        }
        // The creator is passed without a null check, while toIdl guards it explicitly.
        cardRoomObject.creator = CardUserObject.fromIdl(cardRoomModel.creator);
        cardRoomObject.createTime = cardRoomModel.createTime;
        // total and freshCount are separate counters; both pass through convertInteger.
        cardRoomObject.total = ConvertVoUtil.convertInteger(cardRoomModel.total);
        cardRoomObject.roomToken = cardRoomModel.roomToken;
        cardRoomObject.passwd = cardRoomModel.passwd;
        return cardRoomObject;
    }


    /**
     * 名片数据对象转IDL
     * @return CardRoomModel
     */
    public CardRoomModel toIdl() {
        CardRoomModel bizCardRoom = new CardRoomModel();

        // An empty or null member list leaves the model list null.
        if (cardUserObjectList != null && cardUserObjectList.size() > 0) {
            bizCardRoom.cardUserModelList = new ArrayList<>();
            for (CardUserObject vo : cardUserObjectList) {
                // Null members are kept as null entries, preserving list positions.
                bizCardRoom.cardUserModelList.add(vo == null ? null : vo.toIdl());
            }
        }
        bizCardRoom.gps = gps;
        bizCardRoom.id = id;
        bizCardRoom.location = location;
        bizCardRoom.freshCount = freshCount;
        bizCardRoom.qrCode = qrCode;
        // A missing creator maps to null in the model.
        bizCardRoom.creator = creator != null ? creator.toIdl() : null;
        bizCardRoom.createTime = createTime;
        bizCardRoom.total = total;
        bizCardRoom.roomToken = roomToken;
        bizCardRoom.passwd = passwd;

        return bizCardRoom;
    }
}
